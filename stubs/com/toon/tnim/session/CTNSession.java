// Stand-in for the IM SDK's session: one chat with its draft and unread count.
package com.toon.tnim.session;

public class CTNSession {
    private String draft;
    private int unreadCount;

    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
}
