/*
 * Downloads a chat message's attachment and records where it landed. downloadFile takes the URL
 * from attachment and saves the file under the app's files/chat directory. It then writes the
 * local path and a status into the message body and persists the message through ChatBaseModel.
 * The outcome goes to the caller's callback or, otherwise, out on RxBus. The one shared instance
 * holds no state.
 */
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

public class ChatAttachmentManager {

    private static final ChatAttachmentManager INSTANCE = new ChatAttachmentManager();

    public static ChatAttachmentManager peekInstance() {
        return INSTANCE;
    }

    // without a callback, the open chat is asked to refresh its list
    public void downloadFile(CTNMessage message) {
        downloadFile(message, null);
    }

    public void downloadFile(final CTNMessage message, final FileTransferCallback callback) {
        final MessageBody body = message.getMsgBody();
        String url = attachment(body)[0];
        // GIFs are skipped, and so are bodies with no URL, which include every body type that
        // attachment does not know. As a result, setLocal only sees image, voice, video and file
        // bodies, and its final FileBody cast holds.
        if (TextUtils.isEmpty(url) || body instanceof CommonBody.GifBody) {
            return;
        }
        // The message id prefix keeps file names apart. For example, message m1 with a URL ending
        // in /x/photo.jpg is saved as m1_photo.jpg.
        String name = message.getMsgId() + "_" + android.net.Uri.parse(url).getLastPathSegment();
        SysCloudManager.getInstance().download(url, AppContextUtils.getAppContext().getFilesDir() + "/chat/" + name, new FileTransferCallback() {
            @Override
            public void onFinish(int referenceId, String data) {
                // Status 2 marks success and 3 marks failure, but only video and file bodies keep
                // a status. The string reported on finish becomes the local path.
                store(data, 2);
                if (callback != null) {
                    callback.onFinish(referenceId, data);
                }
            }

            @Override
            public void onFail(int referenceId) {
                // A failed download clears the local path to null.
                store(null, 3);
                if (callback != null) {
                    callback.onFail(referenceId);
                }
            }

            private void store(String localPath, int status) {
                setLocal(body, localPath, status);
                new ChatBaseModel().updateAddition(message);
                if (callback == null) {
                    RxBus.getInstance().send(new Intent().putExtra("refresh_chat_list", true));
                }
            }
        });
    }

    // the URL and local path of an image, voice, video, file or GIF
    public static String[] attachment(MessageBody body) {
        if (body instanceof CommonBody.ImageBody) {
            CommonBody.ImageBody image = (CommonBody.ImageBody) body;
            // An image's local path is its imagePath, or its bigImagePath when imagePath is null
            // or empty.
            return new String[]{image.getUrl(), TextUtils.isEmpty(image.getImagePath()) ? image.getBigImagePath() : image.getImagePath()};
        } else if (body instanceof CommonBody.VoiceBody) {
            return new String[]{((CommonBody.VoiceBody) body).getUrl(), ((CommonBody.VoiceBody) body).getLocalPath()};
        } else if (body instanceof CommonBody.VideoBody) {
            return new String[]{((CommonBody.VideoBody) body).getVideoUrl(), ((CommonBody.VideoBody) body).getVideoLocalPath()};
        } else if (body instanceof CommonBody.FileBody) {
            return new String[]{((CommonBody.FileBody) body).getUrl(), ((CommonBody.FileBody) body).getLocalPath()};
        } else if (body instanceof CommonBody.GifBody) {
            return new String[]{((CommonBody.GifBody) body).getUrl(), ((CommonBody.GifBody) body).getLocalPath()};
        }
        // Any other body gives two nulls, which callers read as having no attachment.
        return new String[2];
    }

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
