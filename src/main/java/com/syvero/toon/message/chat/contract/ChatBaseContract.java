/*
 * Pairs a view and a presenter for a chat's message list. The View side shows, adds, updates,
 * deletes and scrolls CTNMessage items. The Presenter side loads messages by seq id, handles taps
 * and long presses on each kind of message, and keeps track of unread counts and sensor
 * registration. The presenter gets its view through setChatBaseView and the chat's ids through
 * setChatInfo. Its getInnerChatPresenter returns the InnerChatPresenter type that
 * ChatContract.Presenter.setInnerPresenter accepts.
 */
package com.syvero.toon.message.chat.contract;

import android.content.Context;

import com.syvero.toon.message.chat.interfaces.InnerChatPresenter;
import com.toon.tnim.body.NoticeBody;
import com.toon.tnim.message.CTNMessage;

import java.util.List;

/**
 * A chat fragment with the message list and the presenter of its chat kind.
 */
public interface ChatBaseContract {

    interface View {

        Context getContext();

        long getLocationSeqId();

        void setControlBarText(String content);

        void setOfflineView(int unReadCount);

        void showMessages(List<CTNMessage> messages);

        void showLocationMessages(List<CTNMessage> messages, long seqId);

        /**
         * The offset comes with the pulled-down list, in the same way that
         * Presenter.getPullDownChatMessages takes an offset together with a seq id.
         */
        void showPullDownMessages(List<CTNMessage> messages, int offset);

        void dismissKeyBoard();

        void updateChatMessage(CTNMessage message);

        void deleteChatMessage(CTNMessage message);

        void showOperateMessageDialog();

        void setListViewMode(boolean hasData);

        void scrollUnReadMessages(List<CTNMessage> messages);

        void showNewMessageCount();

        void getVoiceMessageMsgId(String msgId);

        void cancelVoicePlay();

        void updateView();

        void setChatBackground(String chatBackground);

        void addChatMessage(CTNMessage message);

        void addChatMessages(List<CTNMessage> messages);

        void listViewToBottom();

        void deleteEmptyVoice();

        void changeChatMessageStatus(String msgId, int sendStatus);

        void clearChatMessages();
    }

    interface Presenter {

        void setChatBaseView(View baseView);

        void setChatInfo(String myFeedId, String talker, int chatType);

        void initChatMessages(long seqId);

        InnerChatPresenter getInnerChatPresenter();

        void getPullDownChatMessages(long seqId, int offset);

        void setOnPause();

        void onGoFrame(String beVisitedFeedId);

        /**
         * The name android.view.View is written out in full because, inside this interface, plain
         * View means the nested View contract. onGoVideoPlay does the same.
         */
        void onGoBigImg(android.view.View view, CTNMessage message);

        void onGoLocation(CTNMessage message);

        void onGoUrl(CTNMessage message);

        void onGoVideoPlay(CTNMessage message, android.view.View view, boolean isNoSound);

        void onGoFileShow(CTNMessage message);

        void onPlayVoice(CTNMessage message);

        void onGoToonProtocal(String url);

        void onCopyChatMessage(CTNMessage message);

        void onDeleteMessage(CTNMessage message);

        void onMessageLongClick(CTNMessage message);

        void onMessageManyClick(CTNMessage message);

        void onMessageHeadLongClick(String feedId);

        void onRevokeMessage(CTNMessage message);

        void onCancelSendFile(CTNMessage message);

        void onCancelDownloadFile(CTNMessage message);

        void onRelayMessage(CTNMessage message);

        void onCollectMessage(CTNMessage message);

        void onReSendChatMessage(CTNMessage message);

        boolean changeListMode(boolean hasData);

        void registerSensor();

        void unRegisterSensor();

        /**
         * Returns the list type that View.scrollUnReadMessages takes, chosen by a seq id and a
         * count.
         */
        List<CTNMessage> getUnReadMessagesByCount(long seqId, int count);

        void onUnReadMessagesClickListener(CTNMessage message, int unReadCount);

        void handRelationAction(NoticeBody bean, boolean accept);

        void showNewMessageCount();

        void syncSessionStatus(String sessionId);

        void onDestroyPresenter();

        void receiveChatMessage(CTNMessage message);
    }
}
