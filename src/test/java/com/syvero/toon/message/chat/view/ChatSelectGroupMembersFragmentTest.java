package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.widget.ListView;

import com.syvero.StandIns;
import com.syvero.db.ToonDatabase;
import com.syvero.toon.message.moudle.MessageModel;
import com.toon.im.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSelectGroupMembersFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns("stubs/data.json");

    @Test
    public void atMostTheMaximumOfMembersButMeArePicked() {
        for (String feedId : new String[]{"c_100", "c_201", "c_202", "c_203"}) {
            ContentValues row = new ContentValues();
            row.put("group_id", "gc_7");
            row.put("feed_id", feedId);
            ToonDatabase.get().insert("group_member", null, row);
        }
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("myFeedId", "c_100");
        bundle.putString("talker", "7");
        bundle.putInt("max_selector_count", 2);
        bundle.putString("max_selector_prompt_message", "最多2人");
        MessageModel.getInstance().openSinglePanFragment(chat, "", 1010, bundle, ChatSelectGroupMembersFragment.class);
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(1010, opened.requestCode);
        Activity picker = Robolectric.buildActivity(SingleFragmentActivity.class, opened.intent).setup().get();
        shadowOf(getMainLooper()).idle();

        ListView list = (ListView) picker.findViewById(R.id.lv_select_group_members);
        assertEquals(3, list.getCount());
        for (int position = 0; position < 3; position++) {
            list.performItemClick(list.getChildAt(position), position, position);
        }
        assertEquals("最多2人", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.header_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("c_201", "c_202"), shadowOf(picker).getResultIntent().getStringArrayListExtra("feeds"));
    }
}
