/*
 * Thin wrapper that passes error messages to Android's Log.e with the given tag.
 */
package com.syvero.toon.citycore.util;

import android.util.Log;

public class DLog {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
