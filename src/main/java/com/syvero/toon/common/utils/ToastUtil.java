/*
 * Shows short toasts. The overloads without a Context use the application context, so
 * AppContextUtils must be set before they are called.
 */
package com.syvero.toon.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showTextViewPrompt(int resId) {
        showTextViewPrompt(AppContextUtils.getAppContext().getString(resId));
    }

    public static void showTextViewPrompt(String message) {
        showTextViewPrompt(AppContextUtils.getAppContext(), message);
    }

    public static void showTextViewPrompt(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
