package com.syvero.toon.message.chat.bean;

import com.toon.tnim.message.CTNMessage;

/**
 * RxBus event: the upload of this message's attachment is to go on, so the message is sent again.
 */
public class ContinueUpLoadEvent {

    private final CTNMessage msgBean;

    public ContinueUpLoadEvent(CTNMessage msgBean) {
        this.msgBean = msgBean;
    }

    public CTNMessage getMsgBean() {
        return msgBean;
    }
}
