package com.syvero.contact.view;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.syvero.StandIns;
import com.syvero.contact.R;
import com.syvero.db.ToonDatabase;
import com.syvero.standin.ModuleScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactFriendRemarkActivityTest {

    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/contact.json");

    private ContactFriendRemarkActivity open(String friendFeedId, String remark) {
        // The intent has no component; buildActivity sets it for the activity class.
        Intent intent = new Intent().putExtra("feedId", "c_1").putExtra("friendFeedId", friendFeedId)
                .putExtra("friendRemark", remark);
        return Robolectric.buildActivity(ContactFriendRemarkActivity.class, intent).setup().get();
    }

    private EditText field(ContactFriendRemarkActivity activity) {
        return (EditText) activity.findViewById(R.id.et_contact_friend_remark);
    }

    private void confirm(ContactFriendRemarkActivity activity) {
        activity.findViewById(R.id.header_right).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String storedRemark(String friendFeedId) {
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT remark FROM friend WHERE my_feed_id = 'c_1' AND friend_feed_id = ?",
                new String[]{friendFeedId})) {
            // For a NULL remark column, getString returns null, which the second test relies on.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void aNewRemarkIsSavedAndTheScreenCloses() {
        ContactFriendRemarkActivity activity = open("c_11", "小周");
        assertEquals("小周", field(activity).getText().toString());
        field(activity).setText("周经理");
        confirm(activity);
        assertEquals(activity.getString(R.string.contact_friend_remark_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("周经理", storedRemark("c_11"));
        assertEquals("周经理", standIns.backend.getState().getAsJsonArray("friends").get(0).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    public void unchangedClosesWithoutSavingAndTooLongInputIsCut() {
        ContactFriendRemarkActivity activity = open("c_12", null);
        // Twenty-two characters are typed, the field keeps 20, and a toast reports the limit.
        field(activity).setText("一二三四五六七八九十一二三四五六七八九十多余");
        assertEquals(20, field(activity).length());
        assertEquals(activity.getString(R.string.contact_friend_remark_max_new), ShadowToast.getTextOfLatestToast());
        field(activity).setText("");
        // Resetting here makes the assertNull below see only toasts that confirm raises.
        ShadowToast.reset();
        // An empty field matches the null remark the screen opened with, so it closes without a
        // request.
        confirm(activity);
        assertTrue(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(storedRemark("c_12"));
    }

    @Test
    public void aRefusedSaveStaysAndTheLabelRowOpensTheLabelScreen() {
        ContactFriendRemarkActivity activity = open("c_99", "");
        field(activity).setText("陌生人");
        confirm(activity);
        assertEquals(activity.getString(R.string.contact_friend_remark_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.ll_contact_group_name).performClick();
        Intent label = shadowOf(activity).getNextStartedActivity();
        // The label screen opens as a ModuleScreenActivity carrying both feed ids.
        assertEquals(ModuleScreenActivity.class.getName(), label.getComponent().getClassName());
        assertEquals("c_1", label.getStringExtra("feedId"));
        assertEquals("c_99", label.getStringExtra("friendFeedId"));
    }
}
