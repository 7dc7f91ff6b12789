package com.toon.im.service;

/**
 * Results of sending: the IM server's acknowledgement, or a local result (such as a failed
 * upload) that never reached the server.
 */
public interface OnMsgSendListener {

    void onSendResult(String sessionId, String msgId, long seq, int result);

    void onLocalSendResult(String msgId, int result);
}
