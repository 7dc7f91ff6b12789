/*
 * Opens a group chat with ChatGroupPresenter and titles it with the group name stored for the
 * talker's id, falling back to the id itself when no group record is found.
 */
package com.syvero.toon.message.chat.view;

import com.syvero.toon.message.chat.contract.ChatBaseContract;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.presenter.ChatGroupPresenter;
import com.toon.im.process.chat.TNPFeedGroupChat;

/**
 * A group chat (type 53): the talker is the group chat's id.
 */
public class ChatGroupFragment extends ChatBaseFragment {

    @Override
    protected ChatBaseContract.Presenter createPresenter() {
        return new ChatGroupPresenter();
    }

    @Override
    protected String getChatTitle(String talker) {
        TNPFeedGroupChat group = new ChatGroupMemberModel().getGroupChatInfoFromDB(talker);
        return group != null ? group.getGroupName() : talker;
    }
}
