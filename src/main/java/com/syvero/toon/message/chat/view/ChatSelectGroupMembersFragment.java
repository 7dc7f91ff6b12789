package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvero.db.ToonDatabase;
import com.syvero.db.dao.entity.FeedDao;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.toon.im.R;
import com.toon.im.process.utils.MsgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks members of the group "talker" but "myFeedId", at most "max_selector_count" (past it
 * "max_selector_prompt_message" shows); answers their feed ids as "feeds".
 */
public class ChatSelectGroupMembersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final List<String> feedIds = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT feed_id FROM group_member WHERE group_id = ? AND feed_id != ?",
                new String[]{MsgUtils.rebuildId(53, args.getString("talker")), args.getString("myFeedId")})) {
            while (cursor.moveToNext()) {
                TNPFeed feed = FeedDao.load(cursor.getString(0));
                feedIds.add(cursor.getString(0));
                names.add(feed != null ? feed.getTitle() : cursor.getString(0));
            }
        }
        final ListView list = new ListView(getActivity());
        list.setId(R.id.lv_select_group_members);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.getCheckedItemCount() > args.getInt("max_selector_count")) {
                    list.setItemChecked(position, false);
                    ToastUtil.showTextViewPrompt(getActivity(), args.getString("max_selector_prompt_message"));
                }
            }
        });
        BaseTitleActivity activity = (BaseTitleActivity) getActivity();
        activity.getHeader().setTitle(getString(R.string.chat_select_members_title));
        TextView confirm = activity.getHeader().getRightButton();
        confirm.setText(R.string.ok);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> feeds = new ArrayList<>();
                for (int i = 0; i < feedIds.size(); i++) {
                    if (list.isItemChecked(i)) {
                        feeds.add(feedIds.get(i));
                    }
                }
                getActivity().setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("feeds", feeds));
                getActivity().finish();
            }
        });
        return list;
    }
}
