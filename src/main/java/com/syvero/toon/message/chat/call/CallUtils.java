package com.syvero.toon.message.chat.call;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.syvero.toon.common.utils.ToastUtil;
import com.toon.im.R;

public class CallUtils {

    /** Whether the call window may be drawn over other screens; if not and ask is set, asks for it. */
    public static boolean patchCallPermission(Context context, boolean ask, boolean isVideo) {
        if (Settings.canDrawOverlays(context)) {
            return true;
        }
        if (ask) {
            ToastUtil.showTextViewPrompt(R.string.call_overlay_permission);
            context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return false;
    }
}
