package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.syvero.StandIns;
import com.syvero.toon.message.moudle.MessageModel;
import com.toon.im.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSelectGroupMembersFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/chat.json");

    @Test
    public void theOtherMembersArePickedUpToTheMaximum() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("myFeedId", "c_100");
        bundle.putString("talker", "1");
        bundle.putInt("max_selector_count", 1);
        bundle.putString("max_selector_prompt_message", "最多1人");
        MessageModel.getInstance().openSinglePanFragment(chat, "", 1010, bundle, ChatSelectGroupMembersFragment.class);
        Activity picker = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_select_group_members);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        assertEquals("最多1人", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.header_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Collections.singletonList("c_203"), shadowOf(picker).getResultIntent().getStringArrayListExtra("feeds"));
    }
}
