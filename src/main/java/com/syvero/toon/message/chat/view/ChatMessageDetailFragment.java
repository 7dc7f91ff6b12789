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
import com.toon.im.R;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.message.CTNMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The sender, time and content of the "chat_message_detail" message.
 */
public class ChatMessageDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseTitleActivity) getActivity()).getHeader().setTitle(getString(R.string.chat_message_detail_title));
        TextView text = new TextView(getActivity());
        text.setPadding(32, 32, 32, 32);
        text.setTextIsSelectable(true);
        CTNMessage message = (CTNMessage) getArguments().getSerializable("chat_message_detail");
        if (message != null) {
            TNPFeed feed = FeedDao.load(message.getFeedId());
            String sender = feed != null ? feed.getTitle() : message.getFeedId();
            String content = message.getMsgBody() instanceof CommonBody.TextBody
                    ? ((CommonBody.TextBody) message.getMsgBody()).getText() : message.getContent();
            // timestamps are in seconds
            text.setText(sender + "\n" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date(message.getTimestamp() * 1000)) + "\n\n" + content);
        }
        return text;
    }
}
