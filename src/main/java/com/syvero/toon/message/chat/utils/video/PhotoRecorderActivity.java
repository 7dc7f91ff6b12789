package com.syvero.toon.message.chat.utils.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.syvero.toon.configs.CommonFilePathConfig;
import com.toon.im.R;

import java.io.File;

/**
 * The camera is the system's: takes a photo into "camera_path" (record_type 2) or records a video
 * (the default); answers record_type 2 with camera_path, or record_type 1 with video_path,
 * duration (seconds), width and height.
 */
public class PhotoRecorderActivity extends Activity {

    private int mType;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("record_type", 1);
        mPath = savedInstanceState != null ? savedInstanceState.getString("camera_path") : mType == 2
                ? getIntent().getStringExtra("camera_path") : CommonFilePathConfig.DIR_APP_CACHE_CAMERA + "/VID_" + System.currentTimeMillis() + ".mp4";
        TextView text = new TextView(this);
        text.setId(R.id.tv_recorder_path);
        text.setPadding(32, 32, 32, 32);
        text.setText(mPath);
        setContentView(text);
        if (savedInstanceState == null) {
            File file = new File(mPath);
            file.getParentFile().mkdirs();
            Intent intent = new Intent(mType == 2 ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", mPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && new File(mPath).length() > 0) {
            Intent result = new Intent().putExtra("record_type", mType);
            if (mType == 2) {
                result.putExtra("camera_path", mPath);
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(mPath);
                int width = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                int height = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // a video turned a quarter is shown with its sides swapped
                boolean turned = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) % 180 == 90;
                result.putExtra("video_path", mPath)
                        .putExtra("duration", number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000)
                        .putExtra("width", turned ? height : width)
                        .putExtra("height", turned ? width : height);
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private static int number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
