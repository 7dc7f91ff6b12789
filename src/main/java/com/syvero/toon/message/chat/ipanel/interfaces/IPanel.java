package com.syvero.toon.message.chat.ipanel.interfaces;

import android.view.View;

/** A panel under the chat input bar. */
public interface IPanel {

    View obtainView();
}
