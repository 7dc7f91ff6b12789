package com.syvero.toon.message.utils;

import android.text.TextUtils;

import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.toon.im.service.OnMsgSendListener;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.chat.ChatManager;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.message.MessageBody;
import com.toon.tnim.message.TNMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends messages: stores each with its session, uploads a local attachment that has no URL yet,
 * sends it through the IM server and stores the result (2 sent, 3 failed) for the listeners.
 */
public class MsgSendModel {

    private static final MsgSendModel INSTANCE = new MsgSendModel();
    private final List<OnMsgSendListener> mListeners = new CopyOnWriteArrayList<>();

    public static MsgSendModel getInstance() {
        return INSTANCE;
    }

    public void registerMessageSendListener(OnMsgSendListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterMessageSendListener(OnMsgSendListener listener) {
        mListeners.remove(listener);
    }

    public void sendMessage(final TNMessage message) {
        new ChatBaseModel().addChatMsg(message);
        new BusinessNoticeModel().addSession(message);
        // a message that failed at once (an attachment while offline) waits for a resend
        if (message.getSendStatus() == 3) {
            return;
        }
        String localPath = unsentAttachment(message.getMsgBody());
        if (localPath == null) {
            send(message);
            return;
        }
        SysCloudManager.getInstance().upload(localPath, new FileTransferCallback() {
            @Override
            public void onFinish(int referenceId, String url) {
                setUrl(message.getMsgBody(), url);
                new ChatBaseModel().addChatMsg(message);
                send(message);
            }

            @Override
            public void onFail(int referenceId) {
                message.setSendStatus(3);
                new ChatBaseModel().addChatMsg(message);
                for (OnMsgSendListener listener : mListeners) {
                    listener.onLocalSendResult(message.getMsgId(), 3);
                }
            }
        });
    }

    private void send(final CTNMessage message) {
        ChatManager.getInstance().sendMessage(message, new ChatManager.SendCallback() {
            @Override
            public void onSendResult(String sessionId, String msgId, long seq, int result) {
                message.setSendStatus(result == 0 ? 2 : 3);
                message.setSeqId(seq);
                new ChatBaseModel().addChatMsg(message);
                for (OnMsgSendListener listener : mListeners) {
                    listener.onSendResult(sessionId, msgId, seq, result);
                }
            }
        });
    }

    public void revokeMessage(String sessionId, String msgId, String feedId, String alterName) {
        ChatManager.getInstance().revokeMessage(sessionId, msgId, feedId, alterName);
    }

    /** The local file of an attachment body that has no URL yet, or null. */
    private static String unsentAttachment(MessageBody body) {
        String url = null;
        String localPath = null;
        if (body instanceof CommonBody.ImageBody) {
            CommonBody.ImageBody image = (CommonBody.ImageBody) body;
            url = image.getUrl();
            localPath = TextUtils.isEmpty(image.getImagePath()) ? image.getBigImagePath() : image.getImagePath();
        } else if (body instanceof CommonBody.VoiceBody) {
            url = ((CommonBody.VoiceBody) body).getUrl();
            localPath = ((CommonBody.VoiceBody) body).getLocalPath();
        } else if (body instanceof CommonBody.VideoBody) {
            url = ((CommonBody.VideoBody) body).getVideoUrl();
            localPath = ((CommonBody.VideoBody) body).getVideoLocalPath();
        } else if (body instanceof CommonBody.FileBody) {
            url = ((CommonBody.FileBody) body).getUrl();
            localPath = ((CommonBody.FileBody) body).getLocalPath();
        } else if (body instanceof CommonBody.GifBody) {
            url = ((CommonBody.GifBody) body).getUrl();
            localPath = ((CommonBody.GifBody) body).getLocalPath();
        }
        return TextUtils.isEmpty(url) && !TextUtils.isEmpty(localPath) ? localPath : null;
    }

    private static void setUrl(MessageBody body, String url) {
        if (body instanceof CommonBody.ImageBody) {
            ((CommonBody.ImageBody) body).setUrl(url);
        } else if (body instanceof CommonBody.VoiceBody) {
            ((CommonBody.VoiceBody) body).setUrl(url);
        } else if (body instanceof CommonBody.VideoBody) {
            ((CommonBody.VideoBody) body).setVideoUrl(url);
        } else if (body instanceof CommonBody.FileBody) {
            ((CommonBody.FileBody) body).setUrl(url);
        } else {
            ((CommonBody.GifBody) body).setUrl(url);
        }
    }
}
