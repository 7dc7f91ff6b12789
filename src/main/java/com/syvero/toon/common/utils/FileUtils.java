package com.syvero.toon.common.utils;

import android.os.Environment;

public class FileUtils {

    /**
     * Whether the shared storage is mounted and writable.
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
