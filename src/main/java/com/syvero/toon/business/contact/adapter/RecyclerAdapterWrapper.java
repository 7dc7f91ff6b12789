/*
 * Each RecyclerView item is a FrameLayout host. On bind, the list adapter's getView receives the
 * host's current child as its convertView, so that adapter's own view reuse keeps working. A
 * DataSetObserver on the list adapter turns its change and invalidation notices into
 * notifyDataSetChanged on this adapter. The item count comes straight from the list adapter, and
 * view types are not passed on, so every row shares one host type.
 */
package com.syvero.toon.business.contact.adapter;

import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Shows the rows of a list adapter (BaseAdapter.getView) in a RecyclerView, and passes its
 * data-set changes on.
 */
public class RecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseAdapter mAdapter;

    public RecyclerAdapterWrapper(BaseAdapter adapter) {
        mAdapter = adapter;
        // Both notices cause a full rebind, because no item-level change events are raised.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        // Any previous row view is handed back to getView for reuse.
        View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
        View row = mAdapter.getView(position, old, frame);
        // The children are swapped only when getView returns a new view; a reused view has already
        // been refilled in place.
        if (row != old) {
            frame.removeAllViews();
            frame.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getCount();
    }
}
