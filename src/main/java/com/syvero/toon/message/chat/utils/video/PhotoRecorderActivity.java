/*
 * onCreate chooses the output file and launches the camera only on a fresh start. A recreated
 * activity takes the path from onSaveInstanceState and does not launch the camera again.
 * onActivityResult returns record_type with the photo path, or the video path with its duration in
 * seconds and its display width and height. It finishes in every case, and a cancelled or empty
 * capture sets no result.
 */
package com.syvero.toon.message.chat.utils.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.syvero.toon.configs.CommonFilePathConfig;

import java.io.File;

/** Takes a photo (record_type 2) or a video (1) with the system camera. */
public class PhotoRecorderActivity extends Activity {

    /**
     * Reused for each metadata read that number performs.
     */
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
    private int mType;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Video is the default when the caller gives no type.
        mType = getIntent().getIntExtra("record_type", 1);
        // The caller supplies a photo path; a video gets a name from the current time in the app's
        // camera cache folder.
        mPath = savedInstanceState != null ? savedInstanceState.getString("camera_path") : mType == 2
                ? getIntent().getStringExtra("camera_path") : CommonFilePathConfig.DIR_APP_CACHE_CAMERA + "/VID_" + System.currentTimeMillis() + ".mp4";
        // Skipping the launch on recreation prevents a second camera from opening while the first
        // is still waiting for its result.
        if (savedInstanceState == null) {
            // The camera app writes into this folder, so it must already exist.
            new File(mPath).getParentFile().mkdirs();
            // getUriForFile throws unless a FileProvider with this authority covers the path. The
            // write grant lets the camera app write through the content URI.
            startActivityForResult(new Intent(mType == 2 ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mPath)))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", mPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // File.length is 0 for a missing file, so an absent or empty capture counts as failed.
        if (resultCode == RESULT_OK && new File(mPath).length() > 0) {
            Intent result = new Intent().putExtra("record_type", mType);
            if (mType == 2) {
                result.putExtra("camera_path", mPath);
            } else {
                mRetriever.setDataSource(mPath);
                int width = number(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                int height = number(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // a video turned a quarter is shown with its sides swapped
                boolean turned = number(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) % 180 == 90;
                result.putExtra("video_path", mPath)
                        .putExtra("duration", number(MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000)
                        .putExtra("width", turned ? height : width)
                        .putExtra("height", turned ? width : height);
            }
            setResult(RESULT_OK, result);
        }
        // Without setResult, the caller receives RESULT_CANCELED.
        finish();
    }

    private int number(int key) {
        String value = mRetriever.extractMetadata(key);
        // A missing key gives 0; a value that is not a number throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }
}
