/*
 * Shows the apps the back-end lists for a chat type in a four-column grid. Entries are added one
 * at a time as they arrive, and a tap passes the tapped ItemApp to the listener's
 * onSendAppRequest.
 */
package com.syvero.toon.message.chat.ipanel;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.syvero.toon.message.chat.customviews.MessageInputPanelControlBar;
import com.syvero.toon.message.chat.ipanel.interfaces.IPanel;
import com.syvero.toon.message.chat.itembean.ItemApp;
import com.syvero.toon.message.moudle.MessageModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/** The chat's apps, as the back-end lists them for the chat's kind. */
class PanelAppView extends GridView implements IPanel {

    PanelAppView(Context context, int chatType, final MessageInputPanelControlBar.OnInputPanelListener listener) {
        super(context);
        setNumColumns(4);
        // ArrayAdapter with simple_list_item_1 shows each ItemApp through its toString.
        final ArrayAdapter<ItemApp> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSendAppRequest(adapter.getItem(position));
            }
        });
        // Keyed by chatType. Results are moved to the main thread because adapter.add changes the
        // UI, and failures go to MessageModel.ignoreError.
        MessageModel.getInstance().listFromBackend("https://app.syvero.example", "/app/chatApps", "chatType", chatType,
                ItemApp.AppEntity[].class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ItemApp.AppEntity>() {
            @Override
            public void call(ItemApp.AppEntity app) {
                adapter.add(new ItemApp(app));
            }
        }, MessageModel.ignoreError());
    }

    @Override
    public View obtainView() {
        return this;
    }
}
