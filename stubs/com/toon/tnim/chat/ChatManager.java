// Stand-in for the IM SDK's chat manager and an in-process IM server that numbers each message in
// its session (seq), acknowledges, takes operations, revokes, keeps read states and hands incoming
// messages to the app's receiver.
package com.toon.tnim.chat;

import android.os.Handler;
import android.os.Looper;

import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.util.ChatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatManager {

    public interface Receiver {
        void onMessage(CTNMessage message);

        void onRevoked(String sessionId, String msgId, String alterName, boolean success);
    }

    public interface SendCallback {
        void onSendResult(String sessionId, String msgId, long seq, int result);
    }

    private static final ChatManager INSTANCE = new ChatManager();

    private final Map<String, List<CTNMessage>> mSessions = new HashMap<>();
    private final List<JSONObject> mOperations = new ArrayList<>();
    private final Map<String, Long> mReadSeqs = new HashMap<>();
    private final Set<String> mRevoked = new HashSet<>();
    private Receiver mReceiver;

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    public synchronized void start() {
        mSessions.clear();
        mOperations.clear();
        mReadSeqs.clear();
        mRevoked.clear();
    }

    // answers the seq
    private synchronized long store(CTNMessage message) {
        List<CTNMessage> session = mSessions.get(message.getSessionId());
        if (session == null) {
            session = new ArrayList<>();
            mSessions.put(message.getSessionId(), session);
        }
        session.add(message);
        return session.size();
    }

    public void sendMessage(final CTNMessage message, final SendCallback callback) {
        final long seq = store(message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSendResult(message.getSessionId(), message.getMsgId(), seq, 0);
            }
        });
    }

    public void sendOperationMessage(CTNMessage message, String ext) throws JSONException {
        JSONObject operation = new JSONObject(ext);
        operation.put("from", message.getFeedId());
        operation.put("to", message.getTo());
        operation.put("type", message.getType());
        synchronized (this) {
            mOperations.add(operation);
        }
    }

    public void revokeMessage(final String sessionId, final String msgId, String feedId, final String alterName) {
        boolean found = false;
        synchronized (this) {
            List<CTNMessage> session = mSessions.get(sessionId);
            for (int i = 0; session != null && i < session.size() && !found; i++) {
                found = msgId.equals(session.get(i).getMsgId()) && feedId.equals(session.get(i).getFeedId());
            }
            found = found && mRevoked.add(msgId);
        }
        final boolean success = found;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReceiver.onRevoked(sessionId, msgId, alterName, success);
            }
        });
    }

    public synchronized void syncSessionRead(String sessionId, long readSeq) {
        mReadSeqs.put(sessionId, readSeq);
    }

    // the other side sends a message; only its content travels
    public void receive(CTNMessage message) {
        message.setAddition(null);
        message.setSessionId(ChatUtil.getSession(message.getType(), message.getTo(),
                message.getType() == 53 ? message.getTo() : message.getFeedId()));
        message.setSeqId(store(message));
        mReceiver.onMessage(message);
    }
}
