/*
 * Thin wrappers over android.util.Log. The Throwable overload takes the exception before the
 * message, the reverse of Log.e.
 */
package com.toon.im.utils.log;

import android.util.Log;

public class IMLog {

    public static void log_i(String tag, String msg) { Log.i(tag, msg); }
    public static void log_d(String tag, String msg) { Log.d(tag, msg); }
    public static void log_e(String tag, String msg) { Log.e(tag, msg); }
    public static void log_e(String tag, Throwable e, String msg) { Log.e(tag, msg, e); }
}
