package com.syvero.toon.message.chat.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvero.toon.common.utils.AppContextUtils;
import com.tangxiaolv.router.AndroidRouter;
import com.toon.im.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The small window of a running call, shown over the screens while the call is minimized; a tap
 * goes back to the call.
 */
public class ChatVideoHelper {

    private static final ChatVideoHelper INSTANCE = new ChatVideoHelper();
    private View mFloatView;

    public static ChatVideoHelper getInstance() {
        return INSTANCE;
    }

    public void addMinWindow() {
        final Context context = AppContextUtils.getAppContext();
        TextView view = new TextView(context);
        view.setText(R.string.call_min_window);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xFF2E7D32);
        view.setPadding(24, 24, 24, 24);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("context", context);
                AndroidRouter.open("toon", "callProvider", "/resumeCall", params).call();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager().addView(view, params);
        mFloatView = view;
    }

    public void removeFloatWindow() {
        if (mFloatView != null) {
            windowManager().removeView(mFloatView);
            mFloatView = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) AppContextUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
