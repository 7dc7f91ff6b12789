package com.syvero.toon.message.chat.utils;

import android.graphics.BitmapFactory;

/**
 * Image helpers of the chat.
 */
public class ChatUtils {

    private static final ChatUtils INSTANCE = new ChatUtils();

    public static ChatUtils getInstance() {
        return INSTANCE;
    }

    public boolean isGif(String path) {
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /** The width and height of the image file (0 when it can't be read). */
    public int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** The address of the image's thumbnail that the file service cuts. */
    public String getImgThumbUrl(String url) {
        return url + "?thumb=1";
    }
}
