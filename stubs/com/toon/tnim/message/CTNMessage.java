// Stand-in for the IM SDK's chat message; content is the JSON of its body.
package com.toon.tnim.message;

import java.io.Serializable;

public class CTNMessage implements Serializable {

    String msgId;
    String sessionId;
    long seqId;
    int type;
    int contentType;
    String content;
    String addition;
    MessageBody msgBody;
    long timestamp;
    int sendStatus;
    int status;
    String feedId;
    String myFeedId;
    String talker;
    String to;
    String toClientId;
    int isMyself;
    String senderName;
    String pushInfo;
    boolean push;
    boolean imitate;
    boolean up2App;
    int catalogId;

    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public long getSeqId() { return seqId; }
    public void setSeqId(long seqId) { this.seqId = seqId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getContentType() { return contentType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAddition() { return addition; }
    public void setAddition(String addition) { this.addition = addition; }
    public MessageBody getMsgBody() { return msgBody; }

    public void setMsgBody(MessageBody msgBody) {
        this.msgBody = msgBody;
        contentType = msgBody.getContentType();
    }

    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public int getSendStatus() { return sendStatus; }
    public void setSendStatus(int sendStatus) { this.sendStatus = sendStatus; }
    public void setStatus(int status) { this.status = status; }
    public String getFeedId() { return feedId; }
    public void setFeedId(String feedId) { this.feedId = feedId; }
    public String getMyFeedId() { return myFeedId; }
    public void setMyFeedId(String myFeedId) { this.myFeedId = myFeedId; }
    public String getTalker() { return talker; }
    public void setTalker(String talker) { this.talker = talker; }
    public String getTo() { return to; }
    public void setToClientId(String toClientId) { this.toClientId = toClientId; }
    public int isMyMsg() { return isMyself; }
    public void setIsMyself(int isMyself) { this.isMyself = isMyself; }
    public String getPushInfo() { return pushInfo; }
    public void setPushInfo(String pushInfo) { this.pushInfo = pushInfo; }
    public boolean isImitate() { return imitate; }
    public void setImitate(boolean imitate) { this.imitate = imitate; }
    public void setCatalogId(int catalogId) { this.catalogId = catalogId; }
}
