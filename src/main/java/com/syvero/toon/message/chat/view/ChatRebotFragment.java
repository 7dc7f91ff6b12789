package com.syvero.toon.message.chat.view;

import com.syvero.toon.message.chat.contract.ChatBaseContract;
import com.syvero.toon.message.chat.presenter.ChatCommonPresenter;

/**
 * A chat with an app's robot (type 51): the talker is the robot's catalog session.
 */
public class ChatRebotFragment extends ChatBaseFragment {

    @Override
    protected ChatBaseContract.Presenter createPresenter() {
        return new ChatCommonPresenter();
    }
}
