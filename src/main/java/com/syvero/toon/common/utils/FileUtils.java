/*
 * Tells whether external storage is mounted for both reading and writing.
 */
package com.syvero.toon.common.utils;

import android.os.Environment;

public class FileUtils {

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
