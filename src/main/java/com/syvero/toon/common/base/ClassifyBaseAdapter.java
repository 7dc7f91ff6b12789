package com.syvero.toon.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SectionIndexer;

import com.syvero.toon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter for lists sorted into letter sections. Row clicks reach AdapterView
 * listeners (with a null parent); subclasses make and fill the row views.
 */
public abstract class ClassifyBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context mContext;
    private List<T> mList;
    private AdapterView.OnItemClickListener mItemClickListener;
    private AdapterView.OnItemLongClickListener mItemLongClickListener;
    private boolean mChangeBackground;
    private ContactsSectionIndexer mSectionIndexer;
    private Map<String, Integer> mSectionPositions;
    private Map<String, String> mSectionNames;

    public ClassifyBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list != null ? list : new ArrayList<T>();
    }

    /** The view of one row. */
    protected abstract View createItemView(ViewGroup parent, int viewType);

    /** Fills the row view with the item at the position. */
    protected abstract void bindItemView(View view, int position);

    public void replaceList(List<T> list) {
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /** Rows change their background while pressed. */
    public void setChangeBackground(boolean changeBackground) {
        mChangeBackground = changeBackground;
    }

    /** The sections of the list: the indexer, each section's first position, each item key's section. */
    public void setOtherData(ContactsSectionIndexer sectionIndexer, Map<String, Integer> sectionPositions,
                             Map<String, String> beanToSectionName) {
        mSectionIndexer = sectionIndexer;
        mSectionPositions = sectionPositions;
        mSectionNames = beanToSectionName;
    }

    /** The first position of the section, or null when the list has no such section. */
    public Integer getSectionPosition(String sectionName) {
        return mSectionPositions != null ? mSectionPositions.get(sectionName) : null;
    }

    /** The section name to show above the row, or null when the row does not start a section. */
    protected String getSectionHeader(int position, String itemKey) {
        if (mSectionIndexer == null || mSectionNames == null) {
            return null;
        }
        int section = mSectionIndexer.getSectionForPosition(position);
        return mSectionIndexer.getPositionForSection(section) == position ? mSectionNames.get(itemKey) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(createItemView(parent, viewType)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View view = holder.itemView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(null, v, position, getItemId(position));
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mItemLongClickListener != null
                        && mItemLongClickListener.onItemLongClick(null, v, position, getItemId(position));
            }
        });
        if (mChangeBackground) {
            view.setBackgroundResource(R.drawable.classify_item_bg);
        }
        bindItemView(view, position);
    }

    /** Sections of a sorted list, given the section names and the number of items in each. */
    public static class ContactsSectionIndexer implements SectionIndexer {

        private final String[] mSections;
        private final int[] mPositions;

        public ContactsSectionIndexer(String[] sections, int[] counts) {
            mSections = sections;
            mPositions = new int[counts.length];
            int position = 0;
            for (int i = 0; i < counts.length; i++) {
                mPositions[i] = position;
                position += counts[i];
            }
        }

        @Override
        public Object[] getSections() {
            return mSections;
        }

        @Override
        public int getPositionForSection(int section) {
            return section >= 0 && section < mPositions.length ? mPositions[section] : -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            int index = Arrays.binarySearch(mPositions, position);
            // between two starts: the section whose start lies before the position
            return index >= 0 ? index : -index - 2;
        }
    }
}
