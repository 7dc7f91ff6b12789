/*
 * Binds the picked feeds of the horizontal strip to item_feed_select_head cells holding a
 * one-letter avatar and the title. There is no list until setData hands one to the base class's
 * replaceList.
 */
package com.syvero.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.contact.R;
import com.syvero.toon.common.base.ClassifyBaseAdapter;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * The horizontal strip of picked feeds; tapping one unpicks it.
 */
public class FeedSelectHeadAdapter extends ClassifyBaseAdapter<TNPFeed> {

    public FeedSelectHeadAdapter(Context context) {
        super(context, null);
    }

    public void setData(List<TNPFeed> list) {
        replaceList(list);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_feed_select_head, parent, false);
    }

    @Override
    protected void bindItemView(View view, int position) {
        // The avatar comes from FeedSelectAdapter.avatarText, so a feed shows the same letter in
        // the strip and in the main list.
        TNPFeed feed = getItem(position);
        ((TextView) view.findViewById(R.id.tv_feed_avatar)).setText(FeedSelectAdapter.avatarText(feed));
        ((TextView) view.findViewById(R.id.tv_feed_title)).setText(feed.getTitle());
    }
}
