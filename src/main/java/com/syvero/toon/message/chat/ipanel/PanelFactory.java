/*
 * Builds the panel for an action type. Types 3, 4 and 5 give the photo, emoji and app panels;
 * every other type gives the function panel. The photo and function panels report items through
 * the OnPanelItemClickListener, while the emoji and app panels talk to the input bar's listener
 * directly.
 */
package com.syvero.toon.message.chat.ipanel;

import android.content.Context;

import com.syvero.toon.message.chat.customviews.MessageInputPanelControlBar;
import com.syvero.toon.message.chat.ipanel.interfaces.IPanel;
import com.syvero.toon.message.chat.ipanel.interfaces.OnPanelItemClickListener;

public class PanelFactory {

    public static final int PHOTO = 3;
    public static final int EMOJI = 4;
    public static final int APPS = 5;
    public static final int FUNCTION = 6;

    public static IPanel createPanel(Context context, int type, int chatType, OnPanelItemClickListener listener,
                                     MessageInputPanelControlBar.OnInputPanelListener inputListener) {
        if (type == PHOTO) {
            return new PanelPhotoView(context, listener);
        } else if (type == EMOJI) {
            return new PanelEmojiView(context, inputListener);
        } else if (type == APPS) {
            return new PanelAppView(context, chatType, inputListener);
        }
        // Reached for FUNCTION (6) and for any unknown type. setIsGroup gets true only when
        // chatType is 53.
        PanelFunctionView function = new PanelFunctionView(context, listener);
        function.setIsGroup(chatType == 53);
        return function;
    }
}
