/*
 * Reports send results: one callback carries the session and sequence number, the other only the
 * message id.
 */
package com.toon.im.service;

public interface OnMsgSendListener {

    void onSendResult(String sessionId, String msgId, long seq, int result);

    void onLocalSendResult(String msgId, int result);
}
