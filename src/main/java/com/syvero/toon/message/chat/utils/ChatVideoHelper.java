/*
 * The singleton tracks one overlay view in mFloatView. addMinWindow builds a TextView on the
 * application context and adds it to the WindowManager in the top end corner. removeFloatWindow
 * detaches that view and clears the reference. A tap on the view routes to callProvider's
 * "/resumeCall" with the context.
 */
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

import java.util.Collections;

/** The small window of a minimized call over the screens; a tap goes back to the call. */
public class ChatVideoHelper {

    private static final ChatVideoHelper INSTANCE = new ChatVideoHelper();
    /**
     * The overlay currently on screen, or null; only removeFloatWindow clears it.
     */
    private View mFloatView;

    public static ChatVideoHelper getInstance() {
        return INSTANCE;
    }

    public void addMinWindow() {
        final Context context = AppContextUtils.getAppContext();
        TextView view = new TextView(context);
        view.setText(R.string.call_min_window);
        view.setBackgroundColor(0xFF2E7D32);
        view.setTextColor(0xFFFFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidRouter.open("toon", "callProvider", "/resumeCall", Collections.<String, Object>singletonMap("context", context)).call();
            }
        });
        // TYPE_APPLICATION_OVERLAY requires the overlay permission to have been granted, or
        // addView fails. FLAG_NOT_FOCUSABLE leaves key input with the screens below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        mFloatView = view;
    }

    public void removeFloatWindow() {
        if (mFloatView != null) {
            ((WindowManager) mFloatView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mFloatView);
            // Cleared so a second call does nothing.
            mFloatView = null;
        }
    }
}
