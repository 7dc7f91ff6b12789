package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.utils.ChatAttachmentManager;
import com.toon.im.R;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.message.CTNMessage;

import java.io.File;

/**
 * Shows the stored image (msg_type 3) or plays the stored video (10) of session_id and msg_id,
 * downloading it first when it is not on the device; a tap closes it.
 */
public class ChatPhotoPreviewActivity extends Activity implements FileTransferCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_photo_preview);
        findViewById(R.id.fl_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CTNMessage message = new ChatBaseModel().getChatMsgByMsgId(getIntent().getStringExtra("session_id"), getIntent().getStringExtra("msg_id"));
        String path = null;
        if (message.getMsgBody() instanceof CommonBody.ImageBody) {
            CommonBody.ImageBody body = (CommonBody.ImageBody) message.getMsgBody();
            path = !TextUtils.isEmpty(body.getBigImagePath()) && new File(body.getBigImagePath()).exists() ? body.getBigImagePath() : body.getImagePath();
        } else if (message.getMsgBody() instanceof CommonBody.VideoBody) {
            path = ((CommonBody.VideoBody) message.getMsgBody()).getVideoLocalPath();
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            onFinish(0, path);
        } else if (message.getMsgBody() != null) {
            ((TextView) findViewById(R.id.tv_preview_state)).setText(R.string.chat_preview_loading);
            ChatAttachmentManager.peekInstance().downloadFile(message, this);
        } else {
            onFail(0);
        }
    }

    @Override
    public void onFinish(int referenceId, String path) {
        ((TextView) findViewById(R.id.tv_preview_state)).setText(path);
        if (getIntent().getIntExtra("msg_type", 3) == 10) {
            VideoView video = (VideoView) findViewById(R.id.vv_preview_video);
            video.setVisibility(View.VISIBLE);
            video.setVideoPath(path);
            video.start();
        } else {
            ((ImageView) findViewById(R.id.iv_preview_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    public void onFail(int referenceId) {
        ((TextView) findViewById(R.id.tv_preview_state)).setText(R.string.chat_preview_fail);
    }
}
