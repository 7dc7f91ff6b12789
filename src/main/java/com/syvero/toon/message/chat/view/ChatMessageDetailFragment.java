package com.syvero.toon.message.chat.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
 * The sender, time and content of the message in the "chat_message_detail" argument.
 */
public class ChatMessageDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseTitleActivity) getActivity()).getHeader().setTitle(getString(R.string.chat_message_detail_title));
        View view = inflater.inflate(R.layout.fragment_chat_message_detail, container, false);
        CTNMessage message = (CTNMessage) getArguments().getSerializable("chat_message_detail");
        if (message == null) {
            return view;
        }
        String sender = message.getSenderName();
        TNPFeed feed = FeedDao.load(message.getFeedId());
        if (TextUtils.isEmpty(sender)) {
            sender = feed != null ? feed.getTitle() : message.getFeedId();
        }
        String content = message.getMsgBody() instanceof CommonBody.TextBody
                ? ((CommonBody.TextBody) message.getMsgBody()).getText() : message.getContent();
        ((TextView) view.findViewById(R.id.tv_detail_sender)).setText(sender);
        ((TextView) view.findViewById(R.id.tv_detail_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(message.getTimestamp() * 1000)));
        ((TextView) view.findViewById(R.id.tv_detail_content)).setText(content);
        return view;
    }
}
