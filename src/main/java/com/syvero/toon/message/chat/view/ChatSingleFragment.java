package com.syvero.toon.message.chat.view;

import com.syvero.toon.message.chat.contract.ChatBaseContract;
import com.syvero.toon.message.chat.presenter.ChatCommonPresenter;

/**
 * A single chat (type 52) with the talker's card.
 */
public class ChatSingleFragment extends ChatBaseFragment {

    @Override
    protected ChatBaseContract.Presenter createPresenter() {
        return new ChatCommonPresenter();
    }
}
