package com.syvero.toon.message.utils;

/**
 * Addresses of thumbnails that the file service cuts from a stored file.
 */
public class MessageThumbUtils {

    /** The address of a frame of the video at the time, in the format and size. */
    public static String buildVideoThumbUrl(String videoUrl, String format, long time, int width, int height, String extra) {
        String url = videoUrl + "?frame=" + time + "&format=" + format + "&w=" + width + "&h=" + height;
        return extra == null ? url : url + "&" + extra;
    }
}
