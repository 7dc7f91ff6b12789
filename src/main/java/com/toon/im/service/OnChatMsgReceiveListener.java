/*
 * Callbacks for chat traffic. MessageDocker calls onMessageArrived for each incoming message, and
 * calls onOperateMsgResp with type 1 after a revocation.
 */
package com.toon.im.service;

import com.toon.tnim.message.CTNMessage;

public interface OnChatMsgReceiveListener {

    void onMessageArrived(CTNMessage bean);

    void onOperateMsgResp(String sessionId, String msgId, int type, boolean success);

    void onOperateMsgResp(String fromId, String toId, int chatType, int catalog, String exContent);

    void onOfflineMessage(String sessionId, long minSeqId, long maxSeqId);
}
