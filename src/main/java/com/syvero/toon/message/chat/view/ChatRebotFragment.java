package com.syvero.toon.message.chat.view;

import com.syvero.toon.message.chat.contract.ChatBaseContract;
import com.syvero.toon.message.chat.presenter.ChatCommonPresenter;
import com.syvero.toon.message.notification.model.NoticeCatalogModel;

/**
 * A chat with an app's robot (type 51): the talker is the robot's catalog session.
 */
public class ChatRebotFragment extends ChatBaseFragment {

    @Override
    protected ChatBaseContract.Presenter createPresenter() {
        return new ChatCommonPresenter();
    }

    @Override
    protected String getChatTitle(String talker) {
        String title = new NoticeCatalogModel().getTitle(talker);
        return title != null ? title : talker;
    }
}
