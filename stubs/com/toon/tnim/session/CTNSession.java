// Stand-in for the IM SDK's session: one chat with its draft, unread count and last message.
package com.toon.tnim.session;

public class CTNSession {
    private String sessionId;
    private int type;
    private String myFeedId;
    private String talker;
    private String draft;
    private int unreadCount;
    private String lastMsgId;
    private long lastTime;

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getMyFeedId() { return myFeedId; }
    public void setMyFeedId(String myFeedId) { this.myFeedId = myFeedId; }
    public String getTalker() { return talker; }
    public void setTalker(String talker) { this.talker = talker; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
    public String getLastMsgId() { return lastMsgId; }
    public void setLastMsgId(String lastMsgId) { this.lastMsgId = lastMsgId; }
    public long getLastTime() { return lastTime; }
    public void setLastTime(long lastTime) { this.lastTime = lastTime; }
}
