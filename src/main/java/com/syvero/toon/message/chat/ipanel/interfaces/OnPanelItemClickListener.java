package com.syvero.toon.message.chat.ipanel.interfaces;

/** A tap in a panel (3 photo, 6 function). */
public interface OnPanelItemClickListener {

    void onPanelItemClick(int panelType, int position, Object item, int subIndex, String tag);
}
