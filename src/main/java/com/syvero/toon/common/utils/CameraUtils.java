package com.syvero.toon.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.syvero.toon.message.chat.utils.video.PhotoRecorderActivity;

import java.io.File;

/**
 * Takes photos through the recorder screen.
 */
public class CameraUtils {

    private static final CameraUtils INSTANCE = new CameraUtils();

    public static CameraUtils getIntance() {
        return INSTANCE;
    }

    /**
     * A new file name for each shot (no extension).
     */
    public String getCameraName() {
        return "IMG_" + System.currentTimeMillis();
    }

    /**
     * Opens the recorder in photo mode; its result for requestCode carries the photo in path.
     */
    public void takePhoto(String dir, String path, Activity activity, int requestCode) {
        new File(dir).mkdirs();
        Intent intent = new Intent(activity, PhotoRecorderActivity.class);
        intent.putExtra(PhotoRecorderActivity.RECORD_TYPE, PhotoRecorderActivity.TYPE_PHOTO);
        intent.putExtra(PhotoRecorderActivity.CAMERA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }
}
