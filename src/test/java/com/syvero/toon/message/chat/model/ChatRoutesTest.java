package com.syvero.toon.message.chat.model;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.syvero.StandIns;
import com.syvero.toon.message.chat.view.ChatSendListActivity;
import com.syvero.toon.message.moudle.MessageModel;
import com.toon.im.R;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.message.CTNMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatRoutesTest {

    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/chat.json");

    @Test
    public void forwardingSendsACopyToTheChosenChatAndCloses() {
        Activity chat = Robolectric.setupActivity(Activity.class);
        // Forwards the first message of session c_100_c_201's stored list with request code 1010.
        new ChatModel().openChatSendList(chat, "c_100", new ChatBaseModel().getChatMsgList("c_100_c_201", 0, 20).get(0), false, 1010);
        // The chat activity only records the start, so the test builds the list screen from that
        // recorded intent to give it the same extras.
        ChatSendListActivity list = Robolectric.buildActivity(ChatSendListActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        // the chat with 张伟, then the friend 李娜 who has none
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_chat_send_list);
        ((ViewGroup) rows.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        // The click at adapter position 1 sends the copy into session c_100_c_202, which is
        // created by the forward.
        shadowOf(getMainLooper()).idle();

        // The copy keeps the text and is stored as the user's own message (isMyMsg 1); the list
        // screen then closes.
        CTNMessage copy = new ChatBaseModel().getChatMsgList("c_100_c_202", 0, 20).get(0);
        assertEquals("在吗", ((CommonBody.TextBody) copy.getMsgBody()).getText());
        assertEquals(1, copy.isMyMsg());
        assertTrue(list.isFinishing());
    }

    @Test
    public void openToonProtocalAnswersWhetherARouteOrWebPageOpenedTheUrl() {
        Activity chat = Robolectric.setupActivity(Activity.class);
        // A route with a known provider starts a screen carrying the query's feedId and returns
        // true. An https URL starts a screen carrying the URL under "url". An unknown provider
        // returns false and starts nothing.
        assertTrue(MessageModel.getInstance().openToonProtocal(chat, "c_100", "toon://frameProvider/openFrame?feedId=c_201"));
        assertEquals("c_201", shadowOf(chat).getNextStartedActivity().getStringExtra("feedId"));
        assertTrue(MessageModel.getInstance().openToonProtocal(chat, "c_100", "https://example.org/a"));
        assertEquals("https://example.org/a", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
        assertFalse(MessageModel.getInstance().openToonProtocal(chat, "c_100", "toon://noProvider/open"));
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
