/*
 * Shows one chat's messages in a RecyclerView and carries out the display calls of
 * ChatBaseContract.View for a presenter that each subclass picks through createPresenter.
 * onCreateView builds the presenter, the adapter and the list, hands the presenter's inner
 * presenter to the host ChatActivity, and then gives the presenter this view and the chat's ids.
 * The presenter answers through callbacks such as showMessages, showPullDownMessages and
 * addChatMessage. Two tips sit over the list: one counts offline unread messages that are too many
 * to show at once, and the other counts new messages that came while the list was scrolled up.
 * Older messages load one page at a time when the list is pulled past its top; onResume, onPause
 * and onDestroy call the presenter's registerSensor, setOnPause and onDestroyPresenter.
 */
package com.syvero.toon.message.chat.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.toon.message.chat.adapter.ChatMessageAdapter;
import com.syvero.toon.message.chat.contract.ChatBaseContract;
import com.syvero.toon.message.chat.presenter.ChatCommonPresenter;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.utils.SharedPreferencesUtils;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.toon.im.R;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.message.CTNMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat of one kind: the message list of the chat that ChatActivity opens, driven by the
 * presenter of that kind. The presenter is handed to the activity and started with its ids.
 */
public abstract class ChatBaseFragment extends Fragment implements ChatBaseContract.View {

    /**
     * Host activity, taken from getActivity in onCreateView; it supplies the talker, chat type,
     * ids and header, and several view calls are forwarded to it.
     */
    protected ChatActivity mActivity;
    protected ChatBaseContract.Presenter mPresenter;
    private RecyclerView mListView;
    private LinearLayoutManager mLayoutManager;
    private ChatMessageAdapter mAdapter;
    private TextView mUnreadTip;
    private TextView mNewCountTip;
    /**
     * Offline unread count set by setOfflineView; showMessages either marks the first unread row
     * and clears it, or leaves it for the unread tip, and scrollUnReadMessages clears it.
     */
    private int mUnReadCount;
    /**
     * Messages that came while the list was away from its end; reset to zero whenever the list is
     * sent or scrolled to the bottom.
     */
    private int mNewCount;
    /**
     * Set when a pull-down request goes out and cleared by showPullDownMessages, so only one older
     * page is requested at a time.
     */
    private boolean mLoadingOlder;

    /**
     * Subclasses override this to pick the presenter of their chat kind; ChatSingleFragment and
     * ChatRebotFragment keep this default.
     */
    protected ChatBaseContract.Presenter createPresenter() {
        return new ChatCommonPresenter();
    }

    /** The oldest message shown that the IM numbered (call-status rows have no seq). */
    private CTNMessage oldest() {
        for (CTNMessage message : mAdapter.getMessages()) {
            if (message.getSeqId() > 0) {
                return message;
            }
        }
        // Reached when no row has a positive seq; the pull-down path calls this only when the list
        // has at least one item.
        return mAdapter.getMessages().get(0);
    }

    /** The header's title: the talker's name. */
    protected String getChatTitle(String talker) {
        TNPFeed feed = MessageModel.getInstance().getFeedByFeedId(talker);
        // Falls back to the raw talker id when no feed is stored for it.
        return feed != null ? feed.getTitle() : talker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        mActivity = (ChatActivity) getActivity();
        // The presenter is made before the adapter because the adapter is built with it.
        mPresenter = createPresenter();
        mAdapter = new ChatMessageAdapter(mPresenter);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mListView = view.findViewById(R.id.chat_message_list);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(mAdapter);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // a pull at the first message scrolls nothing
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A made-up upward step of -1 passes the dy < 0 test below, so a drag that
                    // starts at the top requests older messages even though no scroll event
                    // follows.
                    onScrolled(recyclerView, 0, -1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // pulled down to the first message: the ones before it are loaded above
                if (dy < 0 && !mLoadingOlder && !recyclerView.canScrollVertically(-1) && mAdapter.getItemCount() > 0) {
                    mLoadingOlder = true;
                    // The pixel top of row 0 goes out with the request and comes back as the
                    // offset of showPullDownMessages, which keeps that row where it was on screen.
                    View first = mLayoutManager.findViewByPosition(0);
                    mPresenter.getPullDownChatMessages(oldest().getSeqId(), first == null ? 0 : first.getTop());
                }
                // Reaching the end of the list counts as having seen the new messages, so their
                // tip is cleared.
                if (!recyclerView.canScrollVertically(1)) {
                    hideNewCount();
                }
            }
        });
        mUnreadTip = view.findViewById(R.id.chat_unread_tip);
        mUnreadTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the unread messages older than those shown: for example, 30 unread with
                // 20 rows shown asks for 10 more before the oldest numbered row.
                mPresenter.onUnReadMessagesClickListener(oldest(), mUnReadCount - mAdapter.getMessages().size());
            }
        });
        mNewCountTip = view.findViewById(R.id.chat_new_count);
        mNewCountTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listViewToBottom();
            }
        });

        String talker = mActivity.getTalker();
        mActivity.getHeader().setTitle(getChatTitle(talker));
        SharedPreferencesUtils.getInstance().putTalkerID(talker);
        // Only a single chat (type 52) records the talker as the single id; any other kind clears
        // it.
        SharedPreferencesUtils.getInstance().putSingleID(mActivity.getChatType() == 52 ? talker : null);
        // setChatInfo is called last, once the activity holds the inner presenter and the
        // presenter holds this view.
        mActivity.setInnerPresenter(mPresenter.getInnerChatPresenter());
        mPresenter.setChatBaseView(this);
        mPresenter.setChatInfo(mActivity.getMyFeedId(), talker, mActivity.getChatType());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.registerSensor();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.setOnPause();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment itself is torn down.
        mPresenter.onDestroyPresenter();
        super.onDestroy();
    }

    @Override
    public long getLocationSeqId() {
        return mActivity.getLocationSeqId();
    }

    @Override
    public void setControlBarText(String content) {
        mActivity.setControlBarText(content);
    }

    @Override
    public void setOfflineView(int unReadCount) {
        mUnReadCount = unReadCount;
    }

    @Override
    public void showMessages(List<CTNMessage> messages) {
        mAdapter.setMessages(messages);
        mPresenter.changeListMode(mAdapter.getItemCount() > 0);
        // the line above the first unread message, or a tip that loads the unread ones not shown
        int shown = mAdapter.getItemCount();
        // Example: 20 rows with 5 unread mark row 15 as the first unread and clear the count; 30
        // unread with 20 rows keep the count and show the tip instead; an empty list shows
        // neither.
        if (mUnReadCount > 0 && mUnReadCount <= shown) {
            mAdapter.setUnreadMsgId(mAdapter.getMessages().get(shown - mUnReadCount).getMsgId());
            mUnReadCount = 0;
        } else if (mUnReadCount > shown && shown > 0) {
            mUnreadTip.setText(getString(R.string.chat_message_count, mUnReadCount));
            mUnreadTip.setVisibility(View.VISIBLE);
        }
        listViewToBottom();
    }

    @Override
    public void showLocationMessages(List<CTNMessage> messages, long seqId) {
        mAdapter.setMessages(messages);
        mPresenter.changeListMode(mAdapter.getItemCount() > 0);
        // Every row is checked: if several rows carry the seq, the last one sets the position, and
        // no match leaves the scroll unchanged.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getMessages().get(i).getSeqId() == seqId) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
            }
        }
    }

    @Override
    public void showPullDownMessages(List<CTNMessage> messages, int offset) {
        // Cleared even for an empty or null reply, so a later pull can ask again.
        mLoadingOlder = false;
        if (messages != null && !messages.isEmpty()) {
            mAdapter.addFirst(messages);
            // The old first row now sits at index messages.size(); for example, 15 older messages
            // put it at 15, and it is drawn at its former pixel offset.
            mLayoutManager.scrollToPositionWithOffset(messages.size(), offset);
        }
    }

    @Override
    public void scrollUnReadMessages(List<CTNMessage> messages) {
        // The unread count and tip are dropped even when nothing came back; otherwise the first
        // added message gets the unread line and the list jumps to the top.
        mUnReadCount = 0;
        mUnreadTip.setVisibility(View.GONE);
        if (messages != null && !messages.isEmpty()) {
            mAdapter.addFirst(messages);
            mAdapter.setUnreadMsgId(messages.get(0).getMsgId());
            mLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void dismissKeyBoard() {
        mActivity.dismissKeyBoard();
    }

    @Override
    public void updateChatMessage(CTNMessage message) {
        mAdapter.update(message);
    }

    @Override
    public void deleteChatMessage(CTNMessage message) {
        mAdapter.remove(message.getMsgId());
    }

    @Override
    public void showOperateMessageDialog() {
        MessageModel.getInstance().showDialogWithNoBtn(mActivity, null, getString(R.string.chat_revoke_timeout));
    }

    @Override
    public void setListViewMode(boolean hasData) {
        // with messages the list keeps its newest end in view
        mLayoutManager.setStackFromEnd(hasData);
    }

    @Override
    public void showNewMessageCount() {
        // at the bottom the new message comes into view; above it a tip counts what came
        if (mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2) {
            listViewToBottom();
        } else {
            mNewCount++;
            mNewCountTip.setText(getString(R.string.chat_message_count, mNewCount));
            mNewCountTip.setVisibility(View.VISIBLE);
        }
    }

    private void hideNewCount() {
        mNewCount = 0;
        mNewCountTip.setVisibility(View.GONE);
    }

    @Override
    public void getVoiceMessageMsgId(String msgId) {
        // the finished voice's row is refreshed by updateChatMessage already
    }

    @Override
    public void cancelVoicePlay() {
        for (CTNMessage message : mAdapter.getMessages()) {
            // Walks every row, so any voice message whose status reads 1 is set to 3 and redrawn.
            if (ChatMessageAdapter.voiceStatus(message) == 1) {
                ((CommonBody.VoiceBody) message.getMsgBody()).setStatus(3);
                mAdapter.update(message);
            }
        }
    }

    @Override
    public void updateView() {
        mPresenter.initChatMessages(0);
    }

    @Override
    public void setChatBackground(String chatBackground) {
        // An empty path clears the background; Drawable.createFromPath gives null for a file it
        // cannot decode, which also leaves no background.
        mListView.setBackground(TextUtils.isEmpty(chatBackground) ? null : Drawable.createFromPath(chatBackground));
    }

    @Override
    public void addChatMessage(CTNMessage message) {
        if (message != null) {
            mAdapter.add(message);
            // Only my own messages pull the list to the bottom; a message from someone else leaves
            // the scroll where it is.
            if (message.isMyMsg() == 1) {
                listViewToBottom();
            }
        }
    }

    @Override
    public void addChatMessages(List<CTNMessage> messages) {
        if (messages != null) {
            for (CTNMessage message : messages) {
                mAdapter.add(message);
            }
            // A batch ends at the bottom whoever sent it; a null list does nothing.
            listViewToBottom();
        }
    }

    @Override
    public void listViewToBottom() {
        // Clears the new-message tip first, even when the list is empty.
        hideNewCount();
        if (mAdapter.getItemCount() > 0) {
            mListView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void deleteEmptyVoice() {
        // A copy is walked, so removals made through the adapter do not change the list being
        // iterated.
        for (CTNMessage message : new ArrayList<>(mAdapter.getMessages())) {
            if (ChatMessageAdapter.voiceStatus(message) == 2) {
                mAdapter.remove(message.getMsgId());
            }
        }
    }

    @Override
    public void changeChatMessageStatus(String msgId, int sendStatus) {
        // An id that is not in the list gives an index below zero and is ignored.
        int position = mAdapter.indexOf(msgId);
        if (position >= 0) {
            mAdapter.getMessages().get(position).setSendStatus(sendStatus);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearChatMessages() {
        // the session's messages came while offline: the list is loaded again from the store
        mAdapter.setMessages(null);
        // The same reload as updateView, run after the adapter is emptied.
        mPresenter.initChatMessages(0);
    }
}
