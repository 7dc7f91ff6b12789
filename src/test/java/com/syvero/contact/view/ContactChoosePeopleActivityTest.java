package com.syvero.contact.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvero.StandIns;
import com.syvero.contact.R;
import com.syvero.db.ToonDatabase;
import com.syvero.toon.common.disposal.ui.ClassifyRecyclerView;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Resolve;
import com.tangxiaolv.router.RouteProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ContactChoosePeopleActivityTest {

    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/choose.json");
    /**
     * JUnit makes a new instance for each test, so the list starts empty each time. Entries are
     * added in the order chats are opened.
     */
    private final List<Map<String, Object>> chats = new ArrayList<>();

    @Before
    public void observeChats() {
        // This registration runs before each test, so the route stays captured for the whole test.
        AndroidRouter.register("toon", "messageProvider", "/openChatActivity", new RouteProvider() {
            @Override
            public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                chats.add(params);
            }
        });
    }

    private static Intent intent(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), ContactChoosePeopleActivity.class)
                .putExtra("operateType", type).putExtra("choose_person_cardId", "c_100");
    }

    private static ContactChoosePeopleActivity open(Intent intent) {
        ContactChoosePeopleActivity activity = Robolectric.buildActivity(ContactChoosePeopleActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A ClassifyRecyclerView wraps its list, so the inner list is taken from it. Any other id
        // is cast directly to RecyclerView.
        return view instanceof ClassifyRecyclerView ? ((ClassifyRecyclerView) view).getListView() : (RecyclerView) view;
    }

    private static View row(Activity activity, int listId, int position) {
        // Rows that are not laid out have no holder, so the 800dp tall configuration decides which
        // positions can be read.
        return list(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> members(String groupId) {
        List<String> ids = new ArrayList<>();
        // Ordering by feed_id keeps the list comparisons stable whatever order the rows were
        // inserted in.
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT feed_id FROM group_member WHERE group_id = ? ORDER BY feed_id",
                new String[]{groupId})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    @Test
    public void picksAndUnpicksThenReturnsTheIds() {
        // The preselected card c_202 counts as one pick from the start.
        ContactChoosePeopleActivity activity = open(intent(8)
                .putStringArrayListExtra("al_select_members_cardIds", new ArrayList<>(Arrays.asList("c_202"))));
        TextView ok = (TextView) activity.findViewById(R.id.header_right);
        assertEquals("确定(1)", ok.getText().toString());
        assertTrue(ok.isEnabled());
        // sorted into sections: Amy, 陈静, 李娜, 张伟
        assertEquals("A", ((TextView) row(activity, R.id.lv_contact_friend, 0).findViewById(R.id.tv_section_name)).getText().toString());
        assertEquals("张伟", ((TextView) row(activity, R.id.lv_contact_friend, 3).findViewById(R.id.tv_feed_title)).getText().toString());
        tap(row(activity, R.id.lv_contact_friend, 3));
        assertEquals("确定(2)", ok.getText().toString());
        // Row 0 of the strip of picked friends is tapped, which drops that pick.
        tap(row(activity, R.id.lv_contact_create_group_chat_all_friends, 0));
        // Tapping row 3 again removes it as well. With no picks left, the button shows no count,
        // is disabled, and the strip is hidden.
        tap(row(activity, R.id.lv_contact_friend, 3));
        assertEquals("确定", ok.getText().toString());
        assertFalse(ok.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_contact_create_group_chat_all_friends).getVisibility());
        tap(row(activity, R.id.lv_contact_friend, 1));
        tap(ok);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only the last pick is returned, and row 1 is card c_203 in the fixture.
        assertEquals(Arrays.asList("c_203"), shadowOf(activity).getResultIntent().getStringArrayListExtra("al_select_members_cardIds"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchShowsMatchesOrTheNoticeAndAClickPicks() {
        ContactChoosePeopleActivity activity = open(intent(1));
        tap(activity.findViewById(R.id.search_hint_view));
        EditText input = (EditText) activity.findViewById(R.id.search_input_et);
        input.setText("王五");
        shadowOf(getMainLooper()).idle();
        // A search with no match shows the no-data view with the search notice.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_contact_no_data).getVisibility());
        assertEquals(activity.getString(R.string.contact_send_chat_search_result), text(activity, R.id.tv_notice));
        input.setText("am");
        shadowOf(getMainLooper()).idle();
        // "am" matches "Amy", so the match ignores case.
        assertEquals(1, list(activity, R.id.lv_contact_search_friend).getAdapter().getItemCount());
        assertEquals("Amy", ((TextView) row(activity, R.id.lv_contact_search_friend, 0).findViewById(R.id.tv_feed_title)).getText().toString());
        // Picking a search result clears the input and hides the search list.
        tap(row(activity, R.id.lv_contact_search_friend, 0));
        assertEquals("确定(1)", text(activity, R.id.header_right));
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_contact_search_friend).getVisibility());
    }

    @Test
    public void ignoredIdsAreNotOfferedAndLimitLeastNeedsTwoPicks() {
        ContactChoosePeopleActivity activity = open(intent(9).putExtra("isLimitLeast", true)
                .putStringArrayListExtra("al_select_members_cardIds", new ArrayList<>(Arrays.asList("c_201"))));
        // The card passed as al_select_members_cardIds is left out of the list, so three rows
        // remain.
        assertEquals(3, list(activity, R.id.lv_contact_friend).getAdapter().getItemCount());
        tap(row(activity, R.id.lv_contact_friend, 0));
        // With isLimitLeast set, one pick is not enough to enable the button; the second pick
        // enables it.
        assertFalse(activity.findViewById(R.id.header_right).isEnabled());
        tap(row(activity, R.id.lv_contact_friend, 1));
        assertTrue(activity.findViewById(R.id.header_right).isEnabled());
        tap(activity.findViewById(R.id.header_right));
        @SuppressWarnings("unchecked")
        List<TNPFeed> feeds = (List<TNPFeed>) shadowOf(activity).getResultIntent().getSerializableExtra("al_select_members_feeds");
        assertEquals("Amy", feeds.get(0).getTitle());
        // The result feeds come back in the order of the list rows.
        assertEquals("陈静", feeds.get(1).getTitle());
    }

    @Test
    public void groupChatsAreMadeOrJoinedThroughTheBackEndAndOpened() {
        ContactChoosePeopleActivity create = open(intent(0));
        tap(row(create, R.id.lv_contact_friend, 0));
        tap(row(create, R.id.lv_contact_friend, 1));
        tap(create.findViewById(R.id.header_right));
        assertEquals("gc_2", chats.get(0).get("talker"));
        assertEquals(53, chats.get(0).get("chatType"));
        assertEquals("c_100", chats.get(0).get("myFeedId"));
        assertEquals(Arrays.asList("c_100", "c_203", "c_205"), members("gc_2"));
        assertTrue(create.isFinishing());

        // from a single chat: the friend stays picked and is no pick of the user's
        ContactChoosePeopleActivity single = open(intent(2).putExtra("single_add_person_friend_cardId", "c_201"));
        assertEquals("确定(1)", text(single, R.id.header_right));
        assertFalse(single.findViewById(R.id.header_right).isEnabled());
        tap(row(single, R.id.lv_contact_friend, 3));
        tap(row(single, R.id.lv_contact_friend, 2));
        assertEquals("确定(2)", text(single, R.id.header_right));
        tap(single.findViewById(R.id.header_right));
        assertEquals("gc_3", chats.get(1).get("talker"));
        assertEquals(Arrays.asList("c_100", "c_201", "c_202"), members("gc_3"));

        // When inviting to gc_1, the card passed here is already a member there. The picked row
        // adds c_202.
        ContactChoosePeopleActivity invite = open(intent(3).putExtra("group_chat_id", "gc_1")
                .putStringArrayListExtra("al_select_members_cardIds", new ArrayList<>(Arrays.asList("c_201"))));
        tap(row(invite, R.id.lv_contact_friend, 2));
        tap(invite.findViewById(R.id.header_right));
        assertEquals("gc_1", chats.get(2).get("talker"));
        assertEquals(Arrays.asList("c_100", "c_201", "c_202"), members("gc_1"));

        ContactChoosePeopleActivity refused = open(intent(3).putExtra("group_chat_id", "gc_9"));
        tap(row(refused, R.id.lv_contact_friend, 0));
        tap(refused.findViewById(R.id.header_right));
        assertEquals("群聊不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertEquals(3, chats.size());
    }

    @Test
    public void typeFourTitleAndBothBacksCancel() {
        ContactChoosePeopleActivity card = open(intent(4).putExtra("title", "推荐"));
        // Type 4 ignores the title extra and shows the choose_card text instead.
        assertEquals(card.getString(R.string.choose_card), text(card, R.id.header_title));
        tap(card.findViewById(R.id.header_back));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());
        assertTrue(card.isFinishing());

        ContactChoosePeopleActivity titled = open(intent(1).putExtra("title", "推荐"));
        assertEquals("推荐", text(titled, R.id.header_title));
        // The system back behaves like the header back: both cancel and finish.
        titled.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(titled).getResultCode());
        assertTrue(titled.isFinishing());
    }
}
