/*
 * Robolectric tests drive the VIP contact list screen and its add screen against the data the
 * StandIns rule loads from contact.json. Each test opens a screen with a feedId extra, reads rows
 * out of the ClassifyRecyclerView's inner RecyclerView, and acts on them with a tap, a long-press
 * delete or a bus refresh event. After each action it checks three places: the rows on screen, the
 * local friend table, and the backend's JSON state. The helpers idle the main looper after every
 * action so that posted list updates have run before anything is asserted.
 */
package com.syvero.contact.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.syvero.StandIns;
import com.syvero.contact.R;
import com.syvero.contact.config.ContactConfig;
import com.syvero.db.ToonDatabase;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.disposal.ui.ClassifyRecyclerView;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactVipListActivityTest {

    /**
     * Loads contact.json for each test; its backend field exposes the JSON state that the tests
     * read and edit directly.
     */
    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/contact.json");

    /**
     * setup() runs the activity through create, start and resume; idling the main looper
     * afterwards lets the list that is filled by posted work be bound before any row is read.
     */
    private <T extends Activity> T open(Class<T> screen, String feedId) {
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("feedId", feedId)).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private RecyclerView list(Activity activity) {
        return ((ClassifyRecyclerView) activity.findViewById(R.id.lv_contact_list_contact)).getListView();
    }

    /**
     * Each list child wraps the real row in a ViewGroup, so the first grandchild holds the title
     * and the click handlers. Only laid-out children exist here, so position means on-screen
     * position.
     */
    private View row(Activity activity, int position) {
        return ((ViewGroup) list(activity).getChildAt(position)).getChildAt(0);
    }

    private String title(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tv_contact_vip_title)).getText().toString();
    }

    /**
     * A long press opens a menu dialog whose first item must be the delete label; clicking it and
     * idling lets the delete and the list refresh complete before the caller asserts.
     */
    private void deleteRow(Activity activity, int position) {
        row(activity, position).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除", shadowOf(dialog).getItems()[0].toString());
        shadowOf(dialog).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Precondition: the pair must have a row in the friend table, because the result of
     * moveToFirst is not checked before getInt reads column 0.
     */
    private boolean isVip(String feedId, String friendFeedId) {
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT is_vip FROM friend WHERE my_feed_id = ? AND friend_feed_id = ?",
                new String[]{feedId, friendFeedId})) {
            cursor.moveToFirst();
            return cursor.getInt(0) == 1;
        }
    }

    @Test
    public void theVipContactsAreListedAndATapReturnsTheFeed() {
        // Feed c_1 starts with exactly two marked friends, so the list has two laid-out rows.
        ContactVipListActivity activity = open(ContactVipListActivity.class, "c_1");
        assertEquals(2, list(activity).getChildCount());
        assertEquals("周红", title(activity, 0));
        assertEquals("吴强", title(activity, 1));
        // A tap finishes the screen with RESULT_OK and puts the tapped contact's TNPFeed under
        // CONTACT_FEED; the second row carries feed c_12.
        row(activity, 1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TNPFeed feed = (TNPFeed) shadowOf(activity).getResultIntent().getSerializableExtra(ContactConfig.CONTACT_FEED);
        assertEquals("c_12", feed.getFeedId());
    }

    @Test
    public void longPressDeleteRemovesTheMarkUntilTheListIsEmpty() {
        ContactVipListActivity activity = open(ContactVipListActivity.class, "c_1");
        // Deleting the first row clears the mark in both stores: the local is_vip column for c_11
        // and the vip flag of the backend's first friend.
        deleteRow(activity, 0);
        assertEquals(1, list(activity).getChildCount());
        assertEquals("吴强", title(activity, 0));
        assertTrue(!isVip("c_1", "c_11"));
        assertTrue(!standIns.backend.getState().getAsJsonArray("friends").get(0).getAsJsonObject().get("vip").getAsBoolean());

        // Removing the last row hides the list and shows the empty view with the no-data text.
        deleteRow(activity, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.lv_contact_list_contact).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_contact_list_empty).getVisibility());
        assertEquals(activity.getString(R.string.contact_no_data),
                ((TextView) activity.findViewById(R.id.tv_contact_list_empty)).getText().toString());
    }

    @Test
    public void theAddScreenMarksOneTheRefreshEventReloadsAndARefusedDeleteKeepsTheRow() {
        // c_2 has no marked friends, so the empty view is already visible when the screen opens.
        ContactVipListActivity activity = open(ContactVipListActivity.class, "c_2");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_contact_list_empty).getVisibility());
        // The header icon starts the add screen with the same feedId; the test then builds that
        // screen itself from the same extra.
        activity.findViewById(R.id.header_icon).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("c_2", add.getStringExtra("feedId"));
        AddVipContactActivity addScreen = open(AddVipContactActivity.class, "c_2");
        assertEquals("郑芳", title(addScreen, 0));
        // Tapping the only candidate marks c_13 locally and closes the add screen; the list screen
        // stays empty until the refresh event arrives.
        row(addScreen, 0).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(addScreen.isFinishing());
        assertTrue(isVip("c_2", "c_13"));

        // The list screen listens on RxBus for an Intent whose action is REFRESH_FRAME and
        // reloads, so the list replaces the empty view.
        RxBus.getInstance().send(new Intent(ContactConfig.REFRESH_FRAME));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_contact_list_contact).getVisibility());
        assertEquals("郑芳", title(activity, 0));

        // With the backend's friends array replaced by an empty one, the delete is refused; the
        // screen shows the failure toast and keeps both the row and the local mark.
        standIns.backend.getState().add("friends", new JsonArray());
        deleteRow(activity, 0);
        assertEquals(activity.getString(R.string.contact_vip_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(activity).getChildCount());
        assertTrue(isVip("c_2", "c_13"));
    }
}
