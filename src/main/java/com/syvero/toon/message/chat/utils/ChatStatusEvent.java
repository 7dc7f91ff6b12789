/*
 * Plain holder of a chat's status passed between screens. It carries the session and own feed id,
 * the other party in taker, a status text, an int type, a video-call flag, a red-dot flag and an
 * orientation. Each field except hasRedDot has both a getter and a setter; hasRedDot has only a
 * getter.
 */
package com.syvero.toon.message.chat.utils;

public class ChatStatusEvent {

    private int type;
    private String sessionID;
    private String myFeedId;
    private String taker;
    private String chatStatusTxt;
    private boolean videoCall;
    private boolean hasRedDot;
    // 0 when the call came from the other side
    private int orientation;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getSessionID() { return sessionID; }
    public void setSessionID(String sessionID) { this.sessionID = sessionID; }
    public String getMyFeedId() { return myFeedId; }
    public void setMyFeedId(String myFeedId) { this.myFeedId = myFeedId; }
    public String getTaker() { return taker; }
    public void setTaker(String taker) { this.taker = taker; }
    public String getChatStatusTxt() { return chatStatusTxt; }
    public void setChatStatusTxt(String chatStatusTxt) { this.chatStatusTxt = chatStatusTxt; }
    public boolean isVideoCall() { return videoCall; }
    public void setVideoCall(boolean videoCall) { this.videoCall = videoCall; }
    public boolean isHasRedDot() { return hasRedDot; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
}
