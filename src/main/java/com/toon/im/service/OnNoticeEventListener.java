/*
 * Session-level events. For each incoming message, MessageDocker calls onSessionChanged and then
 * onUnreadChanged.
 */
package com.toon.im.service;

public interface OnNoticeEventListener {

    void onSessionChanged(String sessionId);

    void onUnreadChanged(String sessionId);

    void onSyncGroutNotice(String groupId);

    void onSyncGroutMemberNotice(String groupId);

    void onImportantMessageEvent(int type);
}
