/*
 * Binds each TNPFeed to an item_contact_vip row showing its title and subtitle, and turns the
 * row's own click and long click into calls on AdapterView listeners. The listeners and the
 * background flag are read when a row is bound or tapped, so changing the flag shows only after
 * rows are bound again.
 */
package com.syvero.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvero.contact.R;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * Rows of feeds: avatar placeholder, title and subtitle. Taps and long presses go to the AdapterView
 * listeners, called with a null parent, since the rows are shown in a RecyclerView through
 * RecyclerAdapterWrapper.
 */
public class ContactVipAdapter extends BaseAdapter {

    private final Context mContext;
    private List<TNPFeed> mList;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private boolean mChangeBackground;

    public ContactVipAdapter(Context context, List<TNPFeed> list) {
        mContext = context;
        // The caller's list object is kept, not copied, so changes made to it appear only after
        // the next notifyDataSetChanged.
        mList = list;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /** With true a row darkens while it is pressed. */
    public void setChangeBackground(boolean changeBackground) {
        mChangeBackground = changeBackground;
    }

    public List<TNPFeed> getList() {
        return mList;
    }

    public void replaceList(List<TNPFeed> list) {
        mList = list;
        // Every row is redrawn from the new list, because getCount and getView read mList on each
        // call.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across replaceList: after a swap, the same id
        // can name a different feed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous feed's texts, background and listeners, so each
        // of them is set again below on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_vip, parent, false);
        }
        TNPFeed feed = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_contact_vip_title)).setText(feed.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_contact_vip_subtitle)).setText(feed.getSubtitle());
        // The plain row colour is set explicitly, so a recycled row never keeps the pressed-state
        // background from an earlier choice.
        convertView.setBackgroundResource(mChangeBackground ? R.drawable.classify_item_bg : R.color.row_bg);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The parent argument is null, so a listener must not use it. The position
                    // doubles as the id, matching getItemId.
                    mOnItemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener this returns false, so the long press is left unconsumed.
                return mOnItemLongClickListener != null
                        && mOnItemLongClickListener.onItemLongClick(null, v, position, position);
            }
        });
        return convertView;
    }
}
