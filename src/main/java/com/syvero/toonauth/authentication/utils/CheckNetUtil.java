package com.syvero.toonauth.authentication.utils;

import android.content.Context;

import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonauth.R;

public class CheckNetUtil {

    /** True when a network is up; otherwise tells the user and returns false. */
    public static boolean getNetStatus(Context context) {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            return true;
        }
        ToastUtil.showTextViewPrompt(context, context.getString(R.string.net_unavailable));
        return false;
    }
}
