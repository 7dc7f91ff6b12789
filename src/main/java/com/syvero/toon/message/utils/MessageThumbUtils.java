/*
 * Builds a frame thumbnail URL. For example, ("v", "jpg", 2, 80, 60, null) gives
 * v?frame=2&format=jpg&w=80&h=60, and a non-null extra is appended after "&".
 */
package com.syvero.toon.message.utils;

public class MessageThumbUtils {

    public static String buildVideoThumbUrl(String videoUrl, String format, long time, int width, int height, String extra) {
        String url = videoUrl + "?frame=" + time + "&format=" + format + "&w=" + width + "&h=" + height;
        return extra == null ? url : url + "&" + extra;
    }
}
