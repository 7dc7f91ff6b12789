/*
 * Keeps one chat_session row per session id. getSession reads the row's draft and unread count.
 * updateSessionDraft and addSession write through save, which updates the row or inserts it when
 * no row exists yet.
 */
package com.syvero.toon.message.notification.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syvero.db.ToonDatabase;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.session.CTNSession;

public class BusinessNoticeModel {

    private static final String TABLE = "chat_session";

    public CTNSession getSession(String sessionId) {
        try (Cursor cursor = ToonDatabase.get().query(TABLE, new String[]{"draft", "unread_count"}, "session_id = ?", new String[]{sessionId},
                null, null, null)) {
            if (!cursor.moveToFirst()) {
                // Null when the session has no row; addSession treats this as zero unread.
                return null;
            }
            CTNSession session = new CTNSession();
            session.setDraft(cursor.getString(0));
            session.setUnreadCount(cursor.getInt(1));
            return session;
        }
    }

    public void updateSessionDraft(String sessionId, String draft) {
        ContentValues values = new ContentValues();
        values.put("draft", draft);
        save(sessionId, values);
    }

    // makes the message the session's last; one from the other side is unread, one of mine reads the chat
    public void addSession(CTNMessage message) {
        CTNSession session = getSession(message.getSessionId());
        ContentValues values = new ContentValues();
        values.put("type", message.getType());
        values.put("my_feed_id", message.getMyFeedId());
        values.put("talker", message.getTalker());
        values.put("last_msg_id", message.getMsgId());
        values.put("last_time", message.getTimestamp());
        // For a message from the other side, the stored count goes up by one: 4 becomes 5, and a
        // session with no row starts at 1. A message of mine sets the count to 0.
        values.put("unread_count", message.isMyMsg() == 0 ? (session == null ? 0 : session.getUnreadCount()) + 1 : 0);
        save(message.getSessionId(), values);
    }

    private void save(String sessionId, ContentValues values) {
        if (ToonDatabase.get().update(TABLE, values, "session_id = ?", new String[]{sessionId}) == 0) {
            // The session_id is only added for the insert, and it is written into the caller's
            // values object.
            values.put("session_id", sessionId);
            ToonDatabase.get().insert(TABLE, null, values);
        }
    }
}
