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
public class ChatPhotoPreviewActivity extends Activity {

    private CTNMessage mMessage;
    private boolean mVideo;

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
        mMessage = new ChatBaseModel().getChatMsgByMsgId(getIntent().getStringExtra("session_id"), getIntent().getStringExtra("msg_id"));
        mVideo = getIntent().getIntExtra("msg_type", 3) == 10;
        String path = localPath();
        if (path != null) {
            show(path);
        } else if (mMessage.getMsgBody() != null) {
            ((TextView) findViewById(R.id.tv_preview_state)).setText(R.string.chat_preview_loading);
            ChatAttachmentManager.peekInstance().downloadFile(mMessage, new FileTransferCallback() {
                @Override
                public void onFinish(int referenceId, String data) {
                    show(data);
                }

                @Override
                public void onFail(int referenceId) {
                    ((TextView) findViewById(R.id.tv_preview_state)).setText(R.string.chat_preview_fail);
                }
            });
        } else {
            ((TextView) findViewById(R.id.tv_preview_state)).setText(R.string.chat_preview_fail);
        }
    }

    /** The file on the device, or null. */
    private String localPath() {
        String[] paths = new String[0];
        if (mMessage.getMsgBody() instanceof CommonBody.ImageBody) {
            CommonBody.ImageBody body = (CommonBody.ImageBody) mMessage.getMsgBody();
            paths = new String[]{body.getBigImagePath(), body.getImagePath()};
        } else if (mMessage.getMsgBody() instanceof CommonBody.VideoBody) {
            paths = new String[]{((CommonBody.VideoBody) mMessage.getMsgBody()).getVideoLocalPath()};
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    private void show(String path) {
        ((TextView) findViewById(R.id.tv_preview_state)).setText(path);
        if (mVideo) {
            VideoView video = (VideoView) findViewById(R.id.vv_preview_video);
            video.setVisibility(View.VISIBLE);
            video.setVideoPath(path);
            video.start();
        } else {
            ((ImageView) findViewById(R.id.iv_preview_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
