/*
 * Starts the photo screen for a result and names camera files after the current time in
 * milliseconds.
 */
package com.syvero.toon.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.syvero.toon.message.chat.utils.video.PhotoRecorderActivity;

public class CameraUtils {

    private static final CameraUtils INSTANCE = new CameraUtils();

    public static CameraUtils getIntance() {
        return INSTANCE;
    }

    public String getCameraName() {
        // The name is IMG_ followed by the epoch milliseconds, so two calls in the same
        // millisecond give the same name.
        return "IMG_" + System.currentTimeMillis();
    }

    /**
     * The path goes to PhotoRecorderActivity as camera_path with record_type 2; the result comes
     * back to the activity under requestCode.
     */
    public void takePhoto(String dir, String path, Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PhotoRecorderActivity.class)
                .putExtra("record_type", 2).putExtra("camera_path", path), requestCode);
    }
}
