/*
 * Shows a message's picture or plays its video, finding the message in the store by session and
 * message id. A file already on disk goes straight to onFinish; otherwise ChatAttachmentManager
 * downloads it and calls back either onFinish with the path or onFail, which shows a prompt and
 * closes.
 */
package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.VideoView;

import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.utils.ChatAttachmentManager;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.message.CTNMessage;

import java.io.File;

/** A stored image, or video (msg_type 10), downloaded first when it is not on the device. */
public class ChatPhotoPreviewActivity extends Activity implements FileTransferCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CTNMessage message = new ChatBaseModel().getChatMsgByMsgId(getIntent().getStringExtra("session_id"), getIntent().getStringExtra("msg_id"));
        String path = null;
        if (message.getMsgBody() instanceof CommonBody.ImageBody) {
            CommonBody.ImageBody body = (CommonBody.ImageBody) message.getMsgBody();
            // The large image is used when its file exists; otherwise the regular image path is
            // used.
            path = !TextUtils.isEmpty(body.getBigImagePath()) && new File(body.getBigImagePath()).exists() ? body.getBigImagePath() : body.getImagePath();
        } else if (message.getMsgBody() instanceof CommonBody.VideoBody) {
            path = ((CommonBody.VideoBody) message.getMsgBody()).getVideoLocalPath();
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // Reference id 0 marks the local case; onFinish does not read it.
            onFinish(0, path);
        } else {
            ChatAttachmentManager.peekInstance().downloadFile(message, this);
        }
    }

    @Override
    public void onFinish(int referenceId, String path) {
        // Only a msg_type extra of 10 plays as video; a missing extra defaults to 3, and any value
        // other than 10 decodes the path as an image.
        if (getIntent().getIntExtra("msg_type", 3) == 10) {
            VideoView video = new VideoView(this);
            video.setVideoPath(path);
            video.start();
            setContentView(video);
        } else {
            ImageView image = new ImageView(this);
            image.setImageBitmap(BitmapFactory.decodeFile(path));
            setContentView(image);
        }
    }

    @Override
    public void onFail(int referenceId) {
        ToastUtil.showTextViewPrompt(this, "无法加载");
        finish();
    }
}
