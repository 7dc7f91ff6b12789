package com.syvero.toon.message.chat.view;

import com.syvero.toon.message.chat.contract.ChatBaseContract;
import com.syvero.toon.message.chat.presenter.ChatCommonPresenter;

/**
 * The notices of a group (type 50): the talker is the group chat's id; nobody is mentioned.
 */
public class ChatGroupNoticeFragment extends ChatGroupFragment {

    @Override
    protected ChatBaseContract.Presenter createPresenter() {
        return new ChatCommonPresenter();
    }
}
