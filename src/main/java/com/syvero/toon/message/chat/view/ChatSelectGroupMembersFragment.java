/*
 * Lists the members of a group chat other than my card and returns the feed ids of the checked
 * ones under "feeds". onActivityCreated reads the members from the database and takes over the
 * host header's right button as confirm. mFeedIds and the adapter's names share positions, so row
 * i is member i. A check that goes past the "max_selector_count" argument is undone.
 */
package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvero.db.ToonDatabase;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.utils.ToastUtil;
import com.toon.im.process.utils.MsgUtils;

import java.util.ArrayList;
import java.util.List;

/** Picks members of the group but me, up to a maximum. */
public class ChatSelectGroupMembersFragment extends ListFragment implements View.OnClickListener {

    /**
     * Feed ids in the same order as the rows shown, read back by position in onClick.
     */
    private final List<String> mFeedIds = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> names = new ArrayList<>();
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT m.feed_id, IFNULL(title, m.feed_id) FROM group_member m LEFT JOIN feed f"
                + " ON f.feed_id = m.feed_id WHERE group_id = ? AND m.feed_id != ?",
                new String[]{MsgUtils.rebuildId(53, getArguments().getString("talker")), getArguments().getString("myFeedId")})) {
            while (cursor.moveToNext()) {
                mFeedIds.add(cursor.getString(0));
                names.add(cursor.getString(1));
            }
        }
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        BaseTitleActivity activity = (BaseTitleActivity) getActivity();
        activity.getHeader().setTitle("选择成员");
        TextView confirm = activity.getHeader().getRightButton();
        confirm.setText("确定");
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // The check is already applied when this runs, so a count over the maximum is undone: with
        // a maximum of 3, for example, the fourth check is cleared and the prompt shows.
        if (list.getCheckedItemCount() > getArguments().getInt("max_selector_count")) {
            list.setItemChecked(position, false);
            ToastUtil.showTextViewPrompt(getActivity(), getArguments().getString("max_selector_prompt_message"));
        }
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> feeds = new ArrayList<>();
        for (int i = 0; i < mFeedIds.size(); i++) {
            if (getListView().isItemChecked(i)) {
                feeds.add(mFeedIds.get(i));
            }
        }
        getActivity().setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("feeds", feeds));
        getActivity().finish();
    }
}
