/*
 * Sends chat messages and reports the results to registered listeners. sendMessage first stores
 * the message and its session. It then either sends the message at once, or uploads the local
 * attachment and sends once the upload gives a URL. Each later change of URL or status is stored
 * again with ChatBaseModel. Send results go to every listener's onSendResult, and failed uploads
 * to onLocalSendResult.
 */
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

public class MsgSendModel {

    private static final MsgSendModel INSTANCE = new MsgSendModel();
    /**
     * CopyOnWriteArrayList lets listeners register or unregister while a callback loop is
     * iterating, with no ConcurrentModificationException.
     */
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
        // one that failed at once (an attachment while offline) waits for a resend
        if (message.getSendStatus() == 3) {
            return;
        }
        String[] attachment = ChatAttachmentManager.attachment(message.getMsgBody());
        // an attachment is uploaded first, unless it has a URL
        if (!TextUtils.isEmpty(attachment[0]) || TextUtils.isEmpty(attachment[1])) {
            send(message);
            return;
        }
        SysCloudManager.getInstance().upload(attachment[1], new FileTransferCallback() {
            @Override
            public void onFinish(int referenceId, String url) {
                // The URL is stored before sending, so the saved row keeps it even if the send
                // then fails.
                setUrl(message.getMsgBody(), url);
                new ChatBaseModel().addChatMsg(message);
                send(message);
            }

            @Override
            public void onFail(int referenceId) {
                // A failed upload never reaches ChatManager: status 3 is saved, and listeners hear
                // about it through onLocalSendResult.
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
                // Result 0 is stored as status 2 and any other result as 3, together with the
                // sequence number from the callback.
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

    /**
     * Reached only for bodies whose attachment gives a local path, which attachment returns for
     * image, voice, video, file and GIF bodies alone, so the final GifBody cast holds.
     */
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
