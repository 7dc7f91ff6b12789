/*
 * onChatAtMember opens the member picker with request code 1011 and no limit on picks.
 * onActivityResult accepts only that code with RESULT_OK, turns the returned feed ids into names
 * and inserts them into the input. Both paths record each member in mAtMembers through
 * addAtMember. The sending side reads that map through getChatAtMembers and empties it with
 * clearChatAtMembers.
 */
package com.syvero.toon.message.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvero.toon.message.chat.view.ChatSelectGroupMembersFragment;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.toon.tnim.comm.Feed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter of a group chat: it keeps the members that the next text mentions, picked after a
 * typed "@" or by a long press on a member's avatar.
 */
public class ChatGroupPresenter extends ChatCommonPresenter {

    /**
     * Ties the picker's result back to onActivityResult; any other request code is ignored there.
     */
    private static final int CHAT_AT_MEMBERS_REQUEST = 1011;
    /**
     * Keyed by feed id, so mentioning the same member twice leaves one entry, holding the latest
     * title.
     */
    private final Map<String, Feed> mAtMembers = new HashMap<>();

    @Override
    public void onChatAtMember() {
        Bundle bundle = new Bundle();
        bundle.putString("myFeedId", mMyFeedId);
        bundle.putString("talker", mTalker);
        // Integer.MAX_VALUE lets the picker return any number of members.
        bundle.putInt("max_selector_count", Integer.MAX_VALUE);
        MessageModel.getInstance().openSinglePanFragment(mContext, "", CHAT_AT_MEMBERS_REQUEST, bundle,
                ChatSelectGroupMembersFragment.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CHAT_AT_MEMBERS_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // the "@" is typed already: the first name follows it, the others get their own
        List<String> feedIds = data.getStringArrayListExtra("feeds");
        for (int i = 0; i < feedIds.size(); i++) {
            // Example: feeds [f1, f2] with titles Ann and Bo insert "Ann " and then "@Bo ", and
            // both go into the map.
            TNPFeed member = MessageModel.getInstance().getFeedByFeedId(feedIds.get(i));
            // When no feed is found for an id, the id itself serves as the title.
            Feed feed = addAtMember(feedIds.get(i), member != null ? member.getTitle() : feedIds.get(i));
            mContext.insertAtFeed((i == 0 ? "" : "@") + feed.getTitle() + " ");
        }
    }

    @Override
    protected void getFeedByMessageHeadLongClick(TNPFeed tnpFeed) {
        if (mContext != null) {
            // A long press has no typed "@", so this insert supplies its own.
            mContext.insertAtFeed("@" + addAtMember(tnpFeed.getFeedId(), tnpFeed.getTitle()).getTitle() + " ");
        }
    }

    private Feed addAtMember(String feedId, String title) {
        Feed feed = new Feed(feedId, title);
        mAtMembers.put(feedId, feed);
        return feed;
    }

    @Override
    public Map<String, Feed> getChatAtMembers() {
        // Returns the live map, not a copy, so callers see later picks and the effect of
        // clearChatAtMembers.
        return mAtMembers;
    }

    @Override
    public void clearChatAtMembers() {
        mAtMembers.clear();
    }
}
