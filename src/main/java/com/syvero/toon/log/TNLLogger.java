/*
 * Writes one user operation to Logcat at info level, tagged TNLLogger. The fields are joined by
 * "|" in this order: type, code, feedId, extra, value, source, which is not the parameter order.
 */
package com.syvero.toon.log;

import android.content.Context;
import android.util.Log;

/**
 * The operation log: one line per user operation.
 */
public class TNLLogger {

    public static void OptInfoSubmit(Context context, String feedId, String type, String code,
                                     String extra, String value, String source) {
        Log.i("TNLLogger", type + "|" + code + "|" + feedId + "|" + extra + "|" + value + "|" + source);
    }
}
