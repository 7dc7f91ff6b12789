/*
 * Shows every stored message of the session named by the "sessionId" extra, one line each, ordered
 * by seq and then timestamp, as seq, sender feed id and content.
 */
package com.syvero.toon.message.chat.view;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.syvero.toon.message.utils.db.ChatMsgDBManager;
import com.toon.tnim.message.CTNMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatDBDataActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> rows = new ArrayList<>();
        // The session id is bound as a selection argument rather than written into the SQL text.
        for (CTNMessage message : ChatMsgDBManager.getInstance().query(ChatMsgDBManager.CHAT_MESSAGE, "session_id = ?",
                new String[]{getIntent().getStringExtra("sessionId")}, "seq, timestamp", null)) {
            rows.add(message.getSeqId() + " " + message.getFeedId() + ": " + message.getContent());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
