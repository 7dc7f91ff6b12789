// Stand-in for the IM SDK's session of a chat.
package com.toon.tnim.session;

public class CTNSession {
    String draft;
    int unreadCount;

    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
}
