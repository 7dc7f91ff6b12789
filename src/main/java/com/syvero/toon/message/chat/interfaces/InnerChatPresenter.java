/*
 * Holds the chat fragment's side of the work: sending messages through a MessageSender, the ids of
 * the two parties, @-member tracking, back and activity-result handling, and audio recording and
 * playback. Several names, such as onNormalIconClick, onTagChanged and onChatAtMember, also appear
 * on ChatContract.Presenter. onBackPress here takes no type argument.
 */
package com.syvero.toon.message.chat.interfaces;

import android.content.Intent;

import com.syvero.toon.message.chat.utils.MessageSender;
import com.toon.tnim.comm.Feed;
import com.toon.tnim.message.CTNMessage;

import java.util.List;
import java.util.Map;

/**
 * The presenter of the chat fragment that the screen's presenter hands its work on to.
 */
public interface InnerChatPresenter {

    void setChatMessageSender(MessageSender messageSender);

    String getMyFeedId();

    String getTalker();

    void onNormalIconClick();

    boolean onBackPress();

    void onTagChanged(int tagMark);

    void onChatAtMember();

    Map<String, Feed> getChatAtMembers();

    void clearChatAtMembers();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void sendChatMsgs(List<CTNMessage> chatMessageBeans);

    void stopAudio();

    void startSoundRecording();

    void stopSoundRecording();
}
