package com.syvero.toon.message.chat.ipanel;

import android.content.Context;

import com.syvero.toon.message.chat.customviews.MessageInputPanelControlBar;
import com.syvero.toon.message.chat.ipanel.interfaces.IPanel;
import com.syvero.toon.message.chat.ipanel.interfaces.OnPanelItemClickListener;

/**
 * Creates the input bar's panels by type.
 */
public class PanelFactory {

    public static final int PHOTO = 3;
    public static final int EMOJI = 4;
    public static final int APPS = 5;
    public static final int FUNCTION = 6;

    public static IPanel createPanel(Context context, int type, int chatType, OnPanelItemClickListener listener,
                                     MessageInputPanelControlBar.OnInputPanelListener inputListener) {
        switch (type) {
            case PHOTO:
                return new PanelPhotoView(context, listener);
            case EMOJI:
                return new PanelEmojiView(context, listener, inputListener);
            case APPS:
                return new PanelAppView(context, chatType, listener);
            default:
                PanelFunctionView function = new PanelFunctionView(context, listener);
                function.setIsGroup(chatType == 53);
                return function;
        }
    }
}
