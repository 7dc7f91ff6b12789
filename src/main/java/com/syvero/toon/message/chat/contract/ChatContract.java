/*
 * Pairs the chat screen with its presenter. The View side holds the input text, dialogs, emoji
 * refreshes, a Handler and the network check. The Presenter side takes input-bar events,
 * permission results, activity results and saved state, and turns them into messages to send. Its
 * setInnerPresenter takes the InnerChatPresenter that ChatBaseContract's presenter exposes, which
 * links the screen to the message list.
 */
package com.syvero.toon.message.chat.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;

import com.syvero.toon.message.chat.interfaces.InnerChatPresenter;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.itembean.ItemApp;
import com.syvero.toon.message.chat.utils.ChatStatusEvent;
import com.syvero.toon.message.chat.utils.VoiceRecordHelper;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.toon.tnim.body.CommonBody;

import java.util.List;

/**
 * The chat screen (ChatActivity) and its presenter (ChatPresenter).
 */
public interface ChatContract {

    interface View {

        void setPresenter(Presenter presenter);

        Context getContext();

        void addChatFragment(Fragment fragment);

        void insertAtFeed(String content);

        String getControlBarText();

        void setControlBarText(String content);

        void clearControlBarText();

        /**
         * Same name and argument as MessageInputPanelControlBar.setSwitchAllow. There, false makes
         * the bar ignore the video, voice-switch and panel buttons, while avatar, send and the
         * text field still respond.
         */
        void setSwitchAllow(boolean switchAllow);

        void showNoTitleDialog(String content, int requestCode, Object object);

        void showTitleDialog(String title, String content, String leftText, String rightText, int requestCode, Object object);

        void showTipImgDialog(int requestCode, CommonBody.ImageBody imgInfo);

        void showTextViewPrompt(String content);

        void refreshEmoji(String packId, String tag);

        void showVideoView();

        void clearPicturOrCameraSelectStatus();

        void refreshEmojiAdapter();

        Handler getHandler();

        /**
         * Returns the callback type that MessageInputPanelControlBar.getCallBackSoundDecibel
         * builds. That callback writes the level onto the voice button only while a recording
         * runs.
         */
        VoiceRecordHelper.OnCallBackSoundDecibel getCallBackSoundDecibel();

        void setRequestType(int type);

        void setNoNetDialog();

        boolean hasNet();

        void onChatEditCopy(String localImgUrl, String bigImgUrl);
    }

    interface Presenter {

        void onDestroyPresenter();

        void setInnerPresenter(InnerChatPresenter innerPresenter);

        void addChatFragment();

        void onNormalIconClick();

        boolean onBackPress(int type);

        void onAvatarClick();

        void onVideoRequest();

        /**
         * Same signature as the input bar listener's method: action 1 on press, 2 on release with
         * whole seconds, 3 when released off the button with 0, and 4 at the 60-second limit with
         * 60.
         */
        void onSendVoiceRequest(int action, long time);

        void onChoosePic(boolean isSelectedPhoto);

        void onFunctionRequest(String pubId, String feedId, ExtensibleMessageInputBean bean);

        void onSendGifFaceRequest(EmojiItem emojiItem);

        void onSendAppRequest(ItemApp entity);

        /**
         * Returns a boolean like the bar's onSendTextRequest, where only true makes the bar clear
         * its text field.
         */
        boolean onSendTextRequest(String msg);

        boolean onSendVideoTextRequest(ChatStatusEvent chatStatusEvent);

        void onTagChanged(int id);

        void onAfterTextChanged(Editable s);

        void onChatAtMember();

        void onChatEditCopy(String localImgUrl, String bigImgUrl);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void sendChatMsg(int requestCode, Object object);

        void onPermissionGranted(int type, List<String> grantedPermissions);

        void onPermissionDenied(int type, List<String> deniedPermissions);

        void saveInstanceState(Bundle outState);

        void onRestoreInstanceState(Bundle outState);

        void downLoadEmoji();

        void addCommonDefaultEmoji();

        /**
         * Takes a path string, the same value that ChatQuickSendPicPopView passes to its listener
         * when tapped.
         */
        void onQuickSendPic(String imgUrl);
    }
}
