/*
 * Receives incoming messages and revocations from the chat library, stores them, and passes them
 * on to registered listeners. Creating the singleton registers it as ChatManager's receiver, so
 * nothing arrives until this class is loaded. The listener lists are copy-on-write, so a listener
 * can register or unregister inside a callback without disturbing the loop that is running.
 */
package com.toon.im.service;

import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.toon.im.process.utils.MsgUtils;
import com.toon.tnim.body.ToonBizBody;
import com.toon.tnim.chat.ChatManager;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.util.BeanTransformUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageDocker implements ChatManager.Receiver {

    private static final MessageDocker INSTANCE = new MessageDocker();
    private final List<OnChatMsgReceiveListener> mReceiveListeners = new CopyOnWriteArrayList<>();
    private final List<OnNoticeEventListener> mSessionListeners = new CopyOnWriteArrayList<>();

    private MessageDocker() {
        ChatManager.getInstance().setReceiver(this);
    }

    public static MessageDocker getInstance() {
        return INSTANCE;
    }

    public void registerMessageReceiveListener(OnChatMsgReceiveListener listener) {
        mReceiveListeners.add(listener);
    }

    public void unRegisterMessageReceiveListener(OnChatMsgReceiveListener listener) {
        mReceiveListeners.remove(listener);
    }

    public void registerSessionListener(OnNoticeEventListener listener) {
        mSessionListeners.add(listener);
    }

    public void unRegisterSessionListener(OnNoticeEventListener listener) {
        mSessionListeners.remove(listener);
    }

    @Override
    public void onMessage(CTNMessage message) {
        BeanTransformUtil.buildCTNMessage(message);
        // from one of my cards (another device) or to me; a group's talker is the group
        boolean mine = MessageModel.getInstance().isMyCard(message.getFeedId());
        message.setIsMyself(mine ? 1 : 0);
        message.setSendStatus(2);
        // For type 53, the recipient, with "gc_" removed, becomes the talker, and myFeedId is set
        // only when one of the user's own cards sent the message. Otherwise, take feed A sending
        // to B: if A is mine, talker is B and myFeedId is A; if not, talker is A and myFeedId is
        // B.
        if (message.getType() == 53) {
            message.setTalker(MsgUtils.rebuildChatId(message.getTo()));
            message.setMyFeedId(mine ? message.getFeedId() : null);
        } else {
            message.setTalker(mine ? message.getTo() : message.getFeedId());
            message.setMyFeedId(mine ? message.getFeedId() : message.getTo());
        }
        // The message is stored before any listener runs, so a listener that reads the store
        // already finds it.
        new ChatBaseModel().addChatMsg(message);
        new BusinessNoticeModel().addSession(message);
        for (OnChatMsgReceiveListener listener : mReceiveListeners) {
            listener.onMessageArrived(message);
        }
        for (OnNoticeEventListener listener : mSessionListeners) {
            // Each session listener is told of both a session change and an unread change for
            // every message.
            listener.onSessionChanged(message.getSessionId());
            listener.onUnreadChanged(message.getSessionId());
        }
    }

    @Override
    public void onRevoked(String sessionId, String msgId, String alterName, boolean success) {
        ChatBaseModel model = new ChatBaseModel();
        CTNMessage message = model.getChatMsgByMsgId(sessionId, msgId);
        // The notice replaces the body only when the revocation succeeded and the stored message
        // was found, which shows as a non-null msgId. Listeners are told in either case, with type
        // 1 and the success flag.
        if (success && message.getMsgId() != null) {
            ToonBizBody.IMNoticeBody notice = new ToonBizBody.IMNoticeBody();
            notice.setText((alterName == null ? "" : alterName) + "撤回了一条消息");
            message.setMsgBody(notice);
            model.addChatMsg(message);
        }
        for (OnChatMsgReceiveListener listener : mReceiveListeners) {
            listener.onOperateMsgResp(sessionId, msgId, 1, success);
        }
    }
}
