/*
 * Asks the system input method to show the soft keyboard for a view, and does nothing when no
 * InputMethodManager is available.
 */
package com.syvero.toonauth.authentication.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    /** 为 view 弹出软键盘 */
    public static void showInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
