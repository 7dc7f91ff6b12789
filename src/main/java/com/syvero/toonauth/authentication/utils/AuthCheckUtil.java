package com.syvero.toonauth.authentication.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.view.AuthErrorDialog;

/**
 * The gates before an authentication starts.
 */
public class AuthCheckUtil {

    private static final String IN_AUDIT = "1";

    /** True (and the hint is shown, in a dialog or a toast) when an authentication is in audit. */
    public static boolean checkAuthing(Context context, TNPUserNewAuditStatus status, boolean showDialog, String hint) {
        if (status == null || !IN_AUDIT.equals(status.getAuditStatus())) {
            return false;
        }
        if (showDialog) {
            new AuthErrorDialog.Builder().setContext(context).setTitleStr(hint)
                    .setBtnStr(context.getString(R.string.authlevel_l3_ok)).build().show();
        } else {
            ToastUtil.showTextViewPrompt(context, hint);
        }
        return true;
    }

    /**
     * False (and the reason is shown) when no attempt of the kind is left: 0 name and ID card,
     * 1 face, 2 bank card. A null message shows the default reason.
     */
    public static boolean checkIsContinueAuth(Context context, TNPUserNewAuditStatus status, int authType, String message) {
        if (status == null || status.getLeftTimes(authType) > 0) {
            return true;
        }
        ToastUtil.showTextViewPrompt(context, TextUtils.isEmpty(message) ? context.getString(R.string.auth_no_times_left) : message);
        return false;
    }
}
