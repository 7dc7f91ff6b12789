/*
 * Shows search results like FeedSelectAdapter, but each title becomes a SpannableString with every
 * occurrence of the search text coloured choose_highlight.
 */
package com.syvero.contact.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.syvero.contact.R;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * Contacts found by a search; the searched text is highlighted in each title.
 */
public class FeedSelectSearchAdapter extends FeedSelectAdapter {

    private String mSearchContent;

    public FeedSelectSearchAdapter(Context context, List<TNPFeed> list, boolean showCheck) {
        super(context, list, showCheck);
    }

    /**
     * Must be set before rows are bound, since getTitleText reads it for each title. Setting it
     * does not redraw by itself.
     */
    public void setSearchContent(String searchContent) {
        mSearchContent = searchContent;
    }

    @Override
    protected CharSequence getTitleText(TNPFeed feed) {
        SpannableString title = new SpannableString(feed.getTitle());
        // Matching is case-insensitive through lower-cased copies, while the spans go on the
        // original title.
        String lower = feed.getTitle().toLowerCase();
        String key = mSearchContent.toLowerCase();
        // Each search resumes after the previous match, so matches never overlap: key "aa" in
        // "aaaa" colours 0–2 and 2–4.
        for (int start = lower.indexOf(key); start >= 0; start = lower.indexOf(key, start + key.length())) {
            title.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.choose_highlight)),
                    start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return title;
    }
}
