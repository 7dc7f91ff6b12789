/*
 * Binds each TNPFeed to an item_feed_select row with a section header, a one-letter avatar, title,
 * subtitle and check mark. The mark only mirrors feed.isChecked(), which
 * ContactChoosePeoplePresenter.refresh sets from its picks, so this adapter keeps no pick state of
 * its own.
 */
package com.syvero.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.contact.R;
import com.syvero.toon.common.base.ClassifyBaseAdapter;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * Contacts to pick from: a letter header above the first row of each section, and a check mark
 * per row that shows whether the feed is picked.
 */
public class FeedSelectAdapter extends ClassifyBaseAdapter<TNPFeed> {

    private final boolean mShowCheck;

    public FeedSelectAdapter(Context context, List<TNPFeed> list, boolean showCheck) {
        super(context, list);
        mShowCheck = showCheck;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_feed_select, parent, false);
    }

    @Override
    protected void bindItemView(View view, int position) {
        TNPFeed feed = getItem(position);
        TextView section = view.findViewById(R.id.tv_section_name);
        // A null header means the row does not open a section, and that row hides the header view.
        String sectionName = getSectionHeader(position, feed.getFeedId());
        section.setVisibility(sectionName != null ? View.VISIBLE : View.GONE);
        section.setText(sectionName);
        ((TextView) view.findViewById(R.id.tv_feed_avatar)).setText(avatarText(feed));
        ((TextView) view.findViewById(R.id.tv_feed_title)).setText(getTitleText(feed));
        ((TextView) view.findViewById(R.id.tv_feed_subtitle)).setText(feed.getSubtitle());
        ImageView check = view.findViewById(R.id.iv_feed_check);
        check.setVisibility(mShowCheck ? View.VISIBLE : View.GONE);
        // The image follows isChecked on every bind, so a recycled row never shows another feed's
        // state.
        check.setImageResource(feed.isChecked() ? R.drawable.choose_check_on : R.drawable.choose_check_off);
    }

    /**
     * Hook for the title text. FeedSelectSearchAdapter overrides it to colour the searched text.
     */
    protected CharSequence getTitleText(TNPFeed feed) {
        return feed.getTitle();
    }

    /** The first character of the title, shown in place of the avatar picture. */
    static String avatarText(TNPFeed feed) {
        // A null or empty title gives an empty avatar. Otherwise the first char is used, so "Bob"
        // gives "B".
        return TextUtils.isEmpty(feed.getTitle()) ? "" : feed.getTitle().substring(0, 1);
    }
}
