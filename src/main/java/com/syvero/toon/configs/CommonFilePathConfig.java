package com.syvero.toon.configs;

import com.syvero.toon.common.utils.AppContextUtils;

/**
 * Folders of the files that the app makes, under its own storage.
 */
public class CommonFilePathConfig {

    private static final String DIR_APP = AppContextUtils.getAppContext().getExternalFilesDir(null).getPath();

    public static final String DIR_APP_CACHE_CAMERA = DIR_APP + "/camera";

    public static final String DIR_APP_CACHE_VOICE = DIR_APP + "/voice";

    public static final String DIR_APP_CACHE_IMAGE_COMPRESS = DIR_APP + "/image_compress";
}
