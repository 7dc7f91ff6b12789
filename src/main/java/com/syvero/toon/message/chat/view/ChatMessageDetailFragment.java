/*
 * Shows one message's sender, time and text, taken from the "chat_message_detail" argument, in a
 * single TextView, and sets the host's title.
 */
package com.syvero.toon.message.chat.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.db.dao.entity.FeedDao;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.message.CTNMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatMessageDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseTitleActivity) getActivity()).getHeader().setTitle("消息详情");
        CTNMessage message = (CTNMessage) getArguments().getSerializable("chat_message_detail");
        // The sender is named by the title of its stored feed, or by its feed id when no feed is
        // stored.
        TNPFeed feed = FeedDao.load(message.getFeedId());
        // A text body shows its text and any other body falls back to the message's content; the
        // time is formatted in the device's default time zone.
        TextView text = new TextView(getActivity());
        // timestamps are in seconds
        text.setText((feed != null ? feed.getTitle() : message.getFeedId()) + "\n"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(message.getTimestamp() * 1000)) + "\n\n"
                + (message.getMsgBody() instanceof CommonBody.TextBody ? ((CommonBody.TextBody) message.getMsgBody()).getText() : message.getContent()));
        return text;
    }
}
