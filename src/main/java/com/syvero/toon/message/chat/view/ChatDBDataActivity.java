package com.syvero.toon.message.chat.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.message.utils.db.ChatMsgDBManager;
import com.toon.im.R;
import com.toon.tnim.message.CTNMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Every stored message of the session "sessionId" (chat type "chatType"), in seq order.
 */
public class ChatDBDataActivity extends BaseTitleActivity {

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(this, container).setTitle(getString(R.string.chat_db_data_title, getIntent().getIntExtra("chatType", 0)))
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        List<String> rows = new ArrayList<>();
        for (CTNMessage message : ChatMsgDBManager.getInstance().query(ChatMsgDBManager.CHAT_MESSAGE, "session_id = ?",
                new String[]{getIntent().getStringExtra("sessionId")}, "seq, timestamp", null)) {
            rows.add(message.getSeqId() + "  " + message.getMsgId() + "  " + message.getFeedId() + "  type " + message.getContentType()
                    + "  status " + message.getSendStatus() + "\n" + message.getContent());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        return list;
    }
}
