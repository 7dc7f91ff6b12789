package com.syvero.toon.message.chat.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syvero.db.ToonDatabase;
import com.syvero.toon.message.utils.db.ChatMsgDBManager;
import com.toon.im.process.utils.MsgUtils;
import com.toon.tnim.chat.ChatManager;
import com.toon.tnim.message.CTNMessage;

import java.util.Collections;
import java.util.List;

/**
 * The stored messages of the chats, paged by seq.
 */
public class ChatBaseModel {

    private static final String TABLE = ChatMsgDBManager.CHAT_MESSAGE;
    private static final String SHOWN = "session_id = ? AND deleted = 0";

    /** The newest count messages older than seq (of all when seq is 0), oldest first. */
    public List<CTNMessage> getChatMsgList(String sessionId, long seq, int count) {
        List<CTNMessage> messages = seq > 0
                ? ChatMsgDBManager.getInstance().query(TABLE, SHOWN + " AND seq < ?", new String[]{sessionId, String.valueOf(seq)},
                "seq DESC, timestamp DESC", String.valueOf(count))
                : ChatMsgDBManager.getInstance().query(TABLE, SHOWN, new String[]{sessionId}, "seq DESC, timestamp DESC", String.valueOf(count));
        Collections.reverse(messages);
        return messages;
    }

    /** The messages from seq to the newest, oldest first. */
    public List<CTNMessage> getMessagesBetween(String sessionId, long seq) {
        return ChatMsgDBManager.getInstance().query(TABLE, SHOWN + " AND seq >= ?", new String[]{sessionId, String.valueOf(seq)},
                "seq, timestamp", null);
    }

    /** The stored message, or an empty one when none is stored. */
    public CTNMessage getChatMsgByMsgId(String sessionId, String msgId) {
        List<CTNMessage> messages = ChatMsgDBManager.getInstance().query(TABLE, "session_id = ? AND msg_id = ?",
                new String[]{sessionId, msgId}, null, null);
        return messages.isEmpty() ? new CTNMessage() : messages.get(0);
    }

    /** Stores the message; one that the server has not numbered yet sorts after the session's newest. */
    public void addChatMsg(CTNMessage message) {
        MsgUtils.buildSendMessageBean(message);
        if (message.getSeqId() == 0) {
            message.setSeqId(maxSeq(message.getSessionId()));
        }
        ChatMsgDBManager.getInstance().save(TABLE, message);
    }

    /** Hides the message from the chat. */
    public void deleteChatMessage(CTNMessage message) {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        ToonDatabase.get().update(TABLE, values, "msg_id = ?", new String[]{message.getMsgId()});
    }

    public void realDeleteChatMessage(CTNMessage message) {
        ToonDatabase.get().delete(TABLE, "msg_id = ?", new String[]{message.getMsgId()});
    }

    /** Stores the message's local state (paths, status) kept in its addition. */
    public void updateAddition(CTNMessage message) {
        MsgUtils.buildSendMessageBean(message);
        ChatMsgDBManager.getInstance().save(TABLE, message);
    }

    public void updateSessionRead(String sessionId) {
        ContentValues values = new ContentValues();
        values.put("unread_count", 0);
        ToonDatabase.get().update("chat_session", values, "session_id = ?", new String[]{sessionId});
    }

    /** Tells the IM server that the session is read up to its newest message. */
    public void syncSessionStatus(String sessionId) {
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
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
