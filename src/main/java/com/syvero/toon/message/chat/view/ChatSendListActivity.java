/*
 * Lists the chats and friends of my card and forwards the message from the "message" extra to the
 * one tapped. One query fills three lists that share positions: chat type, talker and title.
 * Tapping a row sends a copy through MessageSender, posts on RxBus a RefreshChatActivityEvent
 * carrying what was sent, and closes.
 */
package com.syvero.toon.message.chat.view;

import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.syvero.db.ToonDatabase;
import com.syvero.toon.business.contact.adapter.RecyclerAdapterWrapper;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.message.chat.utils.MessageSender;
import com.syvero.toon.message.chat.utils.RefreshChatActivityEvent;
import com.toon.im.R;
import com.toon.tnim.message.CTNMessage;

import java.util.ArrayList;
import java.util.List;

/** The forward list: choosing one of my card's chats or friends sends a copy of the message there. */
public class ChatSendListActivity extends BaseTitleActivity {

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(this, container).setTitle(R.string.chat_send_list_title).build();
    }

    @Override
    public View onCreateContentView() {
        final String myFeedId = getIntent().getStringExtra("myFeedId");
        final List<Integer> types = new ArrayList<>();
        final List<String> talkers = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // the card's single chats and its groups' chats (a group's talker may lack the "gc_"), latest
        // first, then its friends that have no chat yet
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT s.type, s.talker, COALESCE(f.title, g.group_name),"
                + " IFNULL(s.last_time, 0) t FROM chat_session s LEFT JOIN feed f ON s.type = 52 AND f.feed_id = s.talker"
                + " LEFT JOIN group_chat g ON s.type = 53 AND g.group_id IN (s.talker, 'gc_' || s.talker)"
                + " WHERE s.type = 52 AND s.my_feed_id = ?1 OR g.group_id IN (SELECT group_id FROM group_member WHERE feed_id = ?1)"
                + " UNION ALL SELECT 52, f.feed_id, f.title, -1 FROM friend r JOIN feed f ON f.feed_id = r.friend_feed_id"
                + " WHERE r.my_feed_id = ?1 AND f.feed_id NOT IN (SELECT talker FROM chat_session WHERE my_feed_id = ?1) ORDER BY t DESC",
                new String[]{myFeedId})) {
            // AND binds before OR, so a session row is either a single chat of my card or a chat
            // whose group has my card as a member, and COALESCE gives the friend's title or the
            // group's name. Friends with no chat get t = -1 and chats with no last time get 0, so
            // the ORDER BY, which sorts the whole union, places those friends after every chat.
            while (cursor.moveToNext()) {
                types.add(cursor.getInt(0));
                talkers.add(cursor.getString(1));
                titles.add(cursor.getString(2));
            }
        }
        RecyclerView list = (RecyclerView) View.inflate(this, R.layout.activity_chat_send_list, null);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The click listener is attached each time getView binds a row, so it always uses that
        // row's own position.
        list.setAdapter(new RecyclerAdapterWrapper(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageSender sender = new MessageSender();
                        // The sender targets the tapped row's chat type and talker, sending from
                        // my card.
                        sender.setSendInfo(types.get(position), myFeedId, talkers.get(position));
                        // the open chat shows it when it is the one chosen
                        RxBus.getInstance().send(new RefreshChatActivityEvent(1,
                                sender.sendMessage((CTNMessage) getIntent().getSerializableExtra("message"))));
                        finish();
                    }
                });
                return row;
            }
        }));
        return list;
    }
}
