package com.syvero.toon.message.chat.utils.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.toon.im.R;

import java.io.File;

/**
 * Takes a photo into the given path (record_type 2, camera_path) or records a video (the default)
 * with the system camera, and answers record_type 2 with camera_path, or record_type 1 with
 * video_path, duration (seconds), width and height.
 */
public class PhotoRecorderActivity extends BaseTitleActivity {

    public static final String RECORD_TYPE = "record_type";
    public static final String CAMERA_PATH = "camera_path";
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PHOTO = 2;
    private static final int CAMERA_REQUEST = 1;

    private int mType;
    private String mPath;

    @Override
    public void initDataFromFront() {
        mType = getIntent().getIntExtra(RECORD_TYPE, TYPE_VIDEO);
        mPath = getIntent().getStringExtra(CAMERA_PATH);
        if (getSavedInstanceState() != null) {
            mPath = getSavedInstanceState().getString(CAMERA_PATH);
        } else if (mType == TYPE_VIDEO) {
            mPath = CommonFilePathConfig.DIR_APP_CACHE_CAMERA + "/VID_" + System.currentTimeMillis() + ".mp4";
        }
    }

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        Header.Builder builder = new Header.Builder(this, container);
        builder.setTitle(mType == TYPE_PHOTO ? R.string.chat_media_take_photo : R.string.chat_media_record_video);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(this, R.layout.activity_photo_recorder, null);
        ((TextView) view.findViewById(R.id.tv_recorder_path)).setText(mPath);
        return view;
    }

    @Override
    public void initDataForActivity() {
        if (getSavedInstanceState() != null) {
            return;
        }
        File file = new File(mPath);
        file.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(mType == TYPE_PHOTO ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CAMERA_PATH, mPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = new File(mPath);
        if (requestCode != CAMERA_REQUEST || resultCode != Activity.RESULT_OK || file.length() == 0) {
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra(RECORD_TYPE, mType);
        if (mType == TYPE_PHOTO) {
            result.putExtra(CAMERA_PATH, mPath);
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mPath);
                int rotation = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                int width = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                int height = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                boolean turned = rotation == 90 || rotation == 270;
                result.putExtra("video_path", mPath);
                result.putExtra("duration", number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000);
                result.putExtra("width", turned ? height : width);
                result.putExtra("height", turned ? width : height);
                retriever.release();
            } catch (Exception e) {
                finish();
                return;
            }
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private static int number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
