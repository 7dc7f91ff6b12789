package com.syvero.toon.message.chat.presenter;

import com.syvero.toon.message.moudle.MessageModel;
import com.toon.tnim.message.CTNMessage;

/**
 * The presenter of a single, robot or group-notice chat: an arriving message joins the list, the
 * header icon opens the talker's page.
 */
public class ChatCommonPresenter extends ChatBasePresenter {

    @Override
    public void receiveChatMessage(CTNMessage message) {
        if (mBaseView != null) {
            mBaseView.addChatMessage(message);
            showNewMessageCount();
        }
    }

    @Override
    public void onNormalIconClick() {
        MessageModel.getInstance().openFrameActivity(mContext, mMyFeedId, mTalker, "");
    }
}
