/*
 * Shows an emoji grid above a row of tabs. There is one tab for each of the user's packs, then one
 * tab for recommended emojis, then one that opens the shop. Selecting a tab fills the grid with
 * that pack's emojis, or with the recommended list when no pack id matches. Tapping a grid item
 * sends it, except on the recommended tab. Long-pressing a pack tab opens that pack's detail.
 */
package com.syvero.toon.message.chat.ipanel;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toon.message.chat.adapter.ChatEmojiGridViewAdapter;
import com.syvero.toon.message.chat.customviews.MessageInputPanelControlBar;
import com.syvero.toon.message.chat.ipanel.interfaces.IPanel;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.syvero.toon.message.moudle.bean.EmojiPack;
import com.tangxiaolv.router.Resolve;
import com.toon.im.R;

import java.util.List;

/** The emoji panel: a tab for each downloaded pack, one of the recommended packs, the shop. */
public class PanelEmojiView extends LinearLayout implements IPanel, View.OnClickListener, View.OnLongClickListener {

    /**
     * Tag of the recommended tab; while it is selected, taps in the grid send nothing.
     */
    private static final String RECOMMEND_TAG = "recommend";

    private final MessageInputPanelControlBar.OnInputPanelListener mInputListener;
    private final ChatEmojiGridViewAdapter mAdapter;
    private final LinearLayout mTabs;
    private List<EmojiPack> mPacks;
    private String mCurTag;

    PanelEmojiView(Context context, MessageInputPanelControlBar.OnInputPanelListener inputListener) {
        super(context);
        mInputListener = inputListener;
        setOrientation(VERTICAL);
        mAdapter = new ChatEmojiGridViewAdapter(context, inputListener);
        GridView grid = new GridView(context);
        grid.setId(R.id.gv_emoji_items);
        grid.setNumColumns(5);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!RECOMMEND_TAG.equals(mCurTag)) {
                    mInputListener.onSendGifFaceRequest(mAdapter.getItem(position));
                }
            }
        });
        // Height 0 with weight 1 lets the grid fill all the space above the tab row.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mTabs = new LinearLayout(context);
        mTabs.setId(R.id.ll_emoji_tabs);
        addView(mTabs);
        // Builds the tabs and selects tag "0" at start.
        refreshEmojiTags(null, "0");
    }

    @Override
    public View obtainView() {
        return this;
    }

    public String getCurTag() {
        return mCurTag;
    }

    /** Selects the tab of tag, or the default pack's when it is gone. */
    public void refreshEmojiTags(String packId, String tag) {
        MessageModel.getInstance().getMyEmojiGroups(new Resolve<List<EmojiPack>>() {
            @Override
            public void call(List<EmojiPack> packs) {
                // mPacks holds the list this callback delivers; the tab loop below and select both
                // read it.
                mPacks = packs;
            }
        });
        mTabs.removeAllViews();
        for (EmojiPack pack : mPacks) {
            // Only pack tabs get long presses, so the recommended tab and the shop tab never open
            // a detail.
            addTab(pack.getPackId(), pack.getName()).setOnLongClickListener(this);
        }
        addTab(RECOMMEND_TAG, getContext().getString(R.string.emoji_recommend));
        // The shop tab's tag is null, which onClick uses to tell it apart from the others.
        addTab(null, getContext().getString(R.string.emoji_shop)).setId(R.id.tv_emoji_shop);
        select(mTabs.findViewWithTag(tag) == null ? "0" : tag);
    }

    private View addTab(String tag, String name) {
        TextView tab = new TextView(getContext());
        tab.setText(name);
        tab.setTag(tag);
        tab.setPadding(30, 20, 30, 20);
        tab.setBackgroundResource(R.drawable.input_action_bg);
        tab.setOnClickListener(this);
        mTabs.addView(tab);
        return tab;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) { // the shop
            mInputListener.onGotoFaceShop();
        } else {
            select((String) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The tab's tag, which is the pack id, is passed as both arguments.
        mInputListener.openFaceDetail((String) v.getTag(), (String) v.getTag());
        return true;
    }

    private void select(String tag) {
        mCurTag = tag;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // tag.equals(null) is false, so the shop tab is never marked selected.
            mTabs.getChildAt(i).setSelected(tag.equals(mTabs.getChildAt(i).getTag()));
        }
        List<EmojiItem> items = null;
        // If several packs share the id, the last one wins. RECOMMEND_TAG matches no pack and
        // leaves items null.
        for (EmojiPack pack : mPacks) {
            if (pack.getPackId().equals(tag)) {
                items = pack.getEmojis();
            }
        }
        mAdapter.clear();
        // The recommended emojis also fill in when no pack matches, for example after a pack has
        // been removed.
        mAdapter.addAll(items != null ? items : MessageModel.getInstance().getRecommendEmojis());
    }
}
