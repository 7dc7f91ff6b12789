package com.syvero.toon.message.chat.ipanel.interfaces;

/**
 * A tap in a panel: the panel's type (3 photo, 4 emoji, 5 apps, 6 function), the position in it,
 * the tapped item, and a sub-index and tag where the panel has them.
 */
public interface OnPanelItemClickListener {

    void onPanelItemClick(int panelType, int position, Object item, int subIndex, String tag);
}
