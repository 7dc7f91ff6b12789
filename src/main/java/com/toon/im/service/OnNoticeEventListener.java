package com.toon.im.service;

/**
 * Changes of sessions and notices.
 */
public interface OnNoticeEventListener {

    void onSessionChanged(String sessionId);

    void onUnreadChanged(String sessionId);

    void onSyncGroutNotice(String groupId);

    void onSyncGroutMemberNotice(String groupId);

    void onImportantMessageEvent(int type);
}
