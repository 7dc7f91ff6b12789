/*
 * Small image helpers shared as one instance: a case-insensitive ".gif" suffix check, and reading
 * a file's pixel size without loading its pixels.
 */
package com.syvero.toon.message.chat.utils;

import android.graphics.BitmapFactory;

public class ChatUtils {

    private static final ChatUtils INSTANCE = new ChatUtils();

    public static ChatUtils getInstance() {
        return INSTANCE;
    }

    public boolean isGif(String path) {
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    public int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If the file cannot be decoded, BitmapFactory reports negative bounds, and clamping turns
        // that into {0, 0}.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public String getImgThumbUrl(String url) {
        return url + "?thumb=1";
    }
}
