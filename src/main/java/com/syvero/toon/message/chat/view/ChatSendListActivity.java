package com.syvero.toon.message.chat.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.syvero.toon.business.contact.adapter.RecyclerAdapterWrapper;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.utils.MessageSender;
import com.toon.im.R;
import com.toon.tnim.message.CTNMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The forward list: the chats and friends of my card; choosing one sends a copy of the message
 * there and closes.
 */
public class ChatSendListActivity extends BaseTitleActivity {

    private String mMyFeedId;
    private CTNMessage mMessage;
    private List<ChatModel.SendTarget> mTargets;

    @Override
    public void initDataFromFront() {
        mMyFeedId = getIntent().getStringExtra("myFeedId");
        mMessage = (CTNMessage) getIntent().getSerializableExtra("message");
        mTargets = new ChatModel().getSendTargets(mMyFeedId);
    }

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(this, container).setTitle(R.string.chat_send_list_title)
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        RecyclerView list = (RecyclerView) View.inflate(this, R.layout.activity_chat_send_list, null);
        list.setLayoutManager(new LinearLayoutManager(this));
        List<String> titles = new ArrayList<>();
        for (ChatModel.SendTarget target : mTargets) {
            titles.add(target.title);
        }
        list.setAdapter(new RecyclerAdapterWrapper(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        send(mTargets.get(position));
                    }
                });
                return row;
            }
        }));
        return list;
    }

    private void send(ChatModel.SendTarget target) {
        MessageSender sender = new MessageSender();
        sender.setSendInfo(target.type, mMyFeedId, target.talker);
        sender.sendMessage(mMessage);
        setResult(RESULT_OK);
        finish();
    }
}
