package com.syvero.toon.message.chat.utils;

import com.toon.tnim.message.CTNMessage;

import java.util.List;

/**
 * RxBus event for the open chat: refresh type 1 adds the first message, 3 deletes the messages.
 */
public class RefreshChatActivityEvent {

    private final int refreshType;
    private final List<CTNMessage> msgBeans;

    public RefreshChatActivityEvent(int refreshType, List<CTNMessage> msgBeans) {
        this.refreshType = refreshType;
        this.msgBeans = msgBeans;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public List<CTNMessage> getMsgBeans() {
        return msgBeans;
    }
}
