package com.syvero.toon.message.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.message.MessageBody;

import java.io.File;

/**
 * Downloads the attachments of received messages into the app's files and stores their local
 * path and status (video and file: 2 downloaded, 3 failed).
 */
public class ChatAttachmentManager {

    private static final ChatAttachmentManager INSTANCE = new ChatAttachmentManager();

    public static ChatAttachmentManager peekInstance() {
        return INSTANCE;
    }

    /** Downloads, then asks the open chat to refresh its list. */
    public void downloadFile(CTNMessage message) {
        downloadFile(message, null);
    }

    public void downloadFile(final CTNMessage message, final FileTransferCallback callback) {
        final MessageBody body = message.getMsgBody();
        String url = url(body);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String name = message.getMsgId() + "_" + android.net.Uri.parse(url).getLastPathSegment();
        String localPath = new File(new File(AppContextUtils.getAppContext().getFilesDir(), "chat"), name).getPath();
        SysCloudManager.getInstance().download(url, localPath, new FileTransferCallback() {
            @Override
            public void onFinish(int referenceId, String data) {
                setLocal(body, data, 2);
                new ChatBaseModel().updateAddition(message);
                if (callback != null) {
                    callback.onFinish(referenceId, data);
                } else {
                    RxBus.getInstance().send(new Intent().putExtra("refresh_chat_list", true));
                }
            }

            @Override
            public void onFail(int referenceId) {
                setLocal(body, null, 3);
                new ChatBaseModel().updateAddition(message);
                if (callback != null) {
                    callback.onFail(referenceId);
                } else {
                    RxBus.getInstance().send(new Intent().putExtra("refresh_chat_list", true));
                }
            }
        });
    }

    private static String url(MessageBody body) {
        if (body instanceof CommonBody.ImageBody) {
            return ((CommonBody.ImageBody) body).getUrl();
        } else if (body instanceof CommonBody.VoiceBody) {
            return ((CommonBody.VoiceBody) body).getUrl();
        } else if (body instanceof CommonBody.VideoBody) {
            return ((CommonBody.VideoBody) body).getVideoUrl();
        } else if (body instanceof CommonBody.FileBody) {
            return ((CommonBody.FileBody) body).getUrl();
        }
        return null;
    }

    /** Sets the downloaded path (null when it failed) and, for a video or file, the status. */
    private static void setLocal(MessageBody body, String localPath, int status) {
        if (body instanceof CommonBody.ImageBody) {
            ((CommonBody.ImageBody) body).setImagePath(localPath);
        } else if (body instanceof CommonBody.VoiceBody) {
            ((CommonBody.VoiceBody) body).setLocalPath(localPath);
        } else if (body instanceof CommonBody.VideoBody) {
            ((CommonBody.VideoBody) body).setVideoLocalPath(localPath);
            ((CommonBody.VideoBody) body).setStatus(status);
        } else {
            ((CommonBody.FileBody) body).setLocalPath(localPath);
            ((CommonBody.FileBody) body).setStatus(status);
        }
    }
}
