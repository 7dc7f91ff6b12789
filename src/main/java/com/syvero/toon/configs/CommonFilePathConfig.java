package com.syvero.toon.configs;

import android.content.Context;

/**
 * Folders of the files that the app makes, under its own storage; set when the app starts.
 */
public class CommonFilePathConfig {

    public static String DIR_APP_CACHE_CAMERA;

    public static String DIR_APP_CACHE_VOICE;

    public static String DIR_APP_CACHE_IMAGE_COMPRESS;

    public static void init(Context context) {
        String dir = context.getExternalFilesDir(null).getPath();
        DIR_APP_CACHE_CAMERA = dir + "/camera";
        DIR_APP_CACHE_VOICE = dir + "/voice";
        DIR_APP_CACHE_IMAGE_COMPRESS = dir + "/image_compress";
    }
}
