/*
 * Each call gets the InputMethodManager from the context it is given.
 */
package com.syvero.toon.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class SysUtils {

    public static void dismissKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token, so nothing is hidden.
        if (focus != null) {
            inputMethod(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Activity activity) {
        // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is up may
        // hide it instead of showing it.
        inputMethod(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void showSoftInput(Context context, View view) {
        // Focus is requested first, because the input method shows only for the focused view.
        view.requestFocus();
        inputMethod(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager inputMethod(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
