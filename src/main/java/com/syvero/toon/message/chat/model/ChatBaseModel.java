/*
 * Reads and writes one chat-message table and the session read state. A shown message belongs to
 * the session and has deleted = 0. Each query finishes the SHOWN prefix with its own seq
 * comparison. Each write first passes the message through MsgUtils.buildSendMessageBean and then
 * saves it. maxSeq supplies both the seq given to messages that have none and the point up to
 * which a session is synced as read.
 */
package com.syvero.toon.message.chat.model;

import android.database.Cursor;

import com.syvero.db.ToonDatabase;
import com.syvero.toon.message.utils.db.ChatMsgDBManager;
import com.toon.im.process.utils.MsgUtils;
import com.toon.tnim.chat.ChatManager;
import com.toon.tnim.message.CTNMessage;

import java.util.Collections;
import java.util.List;

public class ChatBaseModel {

    private static final String TABLE = ChatMsgDBManager.CHAT_MESSAGE;
    /**
     * The prefix ends in "seq " on purpose: each caller appends "< ?" or ">= ?", and the second
     * argument fills that placeholder.
     */
    private static final String SHOWN = "session_id = ? AND deleted = 0 AND seq ";

    // the newest count messages before seq (0: the newest of all), oldest first
    public List<CTNMessage> getChatMsgList(String sessionId, long seq, int count) {
        // A seq of 0 or below becomes Long.MAX_VALUE, so every stored seq qualifies. The query
        // sorts newest first so that the LIMIT keeps the newest count rows. Example: seqs 1 to 10,
        // seq 8, count 3 picks 7, 6, 5.
        List<CTNMessage> messages = ChatMsgDBManager.getInstance().query(TABLE, SHOWN + "< ?",
                new String[]{sessionId, String.valueOf(seq > 0 ? seq : Long.MAX_VALUE)}, "seq DESC, timestamp DESC", String.valueOf(count));
        // Flips the descending page to oldest first, so the example above returns 5, 6, 7.
        Collections.reverse(messages);
        return messages;
    }

    public List<CTNMessage> getMessagesBetween(String sessionId, long seq) {
        // Gets every shown message from seq upward, with no limit, already in ascending order.
        return ChatMsgDBManager.getInstance().query(TABLE, SHOWN + ">= ?", new String[]{sessionId, String.valueOf(seq)},
                "seq, timestamp", null);
    }

    // an empty message when none is stored
    public CTNMessage getChatMsgByMsgId(String sessionId, String msgId) {
        List<CTNMessage> messages = ChatMsgDBManager.getInstance().query(TABLE, "session_id = ? AND msg_id = ?",
                new String[]{sessionId, msgId}, null, null);
        // The first match wins if the same msg_id is stored twice.
        return messages.isEmpty() ? new CTNMessage() : messages.get(0);
    }

    // one that the server has not numbered yet sorts after the session's newest
    public void addChatMsg(CTNMessage message) {
        MsgUtils.buildSendMessageBean(message);
        // Takes the session's highest stored seq, not one past it, so the message shares the
        // newest seq value. Among equal seqs, the list queries order by timestamp.
        if (message.getSeqId() == 0) {
            message.setSeqId(maxSeq(message.getSessionId()));
        }
        ChatMsgDBManager.getInstance().save(TABLE, message);
    }

    // hides the message from the chat
    public void deleteChatMessage(CTNMessage message) {
        // A soft delete: the row stays but fails SHOWN's deleted = 0 test. It matches on msg_id
        // alone, across all sessions.
        ToonDatabase.get().execSQL("UPDATE " + TABLE + " SET deleted = 1 WHERE msg_id = ?", new Object[]{message.getMsgId()});
    }

    public void realDeleteChatMessage(CTNMessage message) {
        // Removes the row itself, so getChatMsgByMsgId no longer finds it either.
        ToonDatabase.get().delete(TABLE, "msg_id = ?", new String[]{message.getMsgId()});
    }

    public void updateAddition(CTNMessage message) {
        MsgUtils.buildSendMessageBean(message);
        ChatMsgDBManager.getInstance().save(TABLE, message);
    }

    public void updateSessionRead(String sessionId) {
        // Clears only the local unread counter; syncSessionStatus tells the server.
        ToonDatabase.get().execSQL("UPDATE chat_session SET unread_count = 0 WHERE session_id = ?", new Object[]{sessionId});
    }

    // tells the IM server that the session is read up to its newest message
    public void syncSessionStatus(String sessionId) {
        // A null session sends nothing.
        if (sessionId != null) {
            ChatManager.getInstance().syncSessionRead(sessionId, maxSeq(sessionId));
        }
    }

    public static void deleteVideoMessage(CTNMessage message) {
        ToonDatabase.get().delete(ChatMsgDBManager.VIDEO_MESSAGE, "msg_id = ?", new String[]{message.getMsgId()});
    }

    private long maxSeq(String sessionId) {
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT MAX(seq) FROM " + TABLE + " WHERE session_id = ?",
                new String[]{sessionId})) {
            // MAX without GROUP BY returns one row, so the 0 branch only covers a cursor without a
            // row.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
