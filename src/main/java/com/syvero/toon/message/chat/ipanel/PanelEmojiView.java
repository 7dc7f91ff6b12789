package com.syvero.toon.message.chat.ipanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.message.chat.adapter.ChatEmojiGridViewAdapter;
import com.syvero.toon.message.chat.customviews.MessageInputPanelControlBar;
import com.syvero.toon.message.chat.ipanel.interfaces.IPanel;
import com.syvero.toon.message.chat.ipanel.interfaces.OnPanelItemClickListener;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.syvero.toon.message.moudle.bean.EmojiPack;
import com.tangxiaolv.router.Resolve;
import com.toon.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: a tab per downloaded pack (the default one first) with its emojis, a tab of
 * the recommended packs to download, and the shop. A tapped emoji sends panel 4; a long press on
 * a pack's tab opens the pack's detail.
 */
public class PanelEmojiView extends LinearLayout implements IPanel {

    public static final String RECOMMEND_TAG = "recommend";

    private final OnPanelItemClickListener mListener;
    private final MessageInputPanelControlBar.OnInputPanelListener mInputListener;
    private final GridView mItemsGrid;
    private final LinearLayout mTabs;
    private final ChatEmojiGridViewAdapter mRecommendAdapter;
    private List<EmojiPack> mPacks = new ArrayList<>();
    private String mCurTag;

    PanelEmojiView(Context context, OnPanelItemClickListener listener, MessageInputPanelControlBar.OnInputPanelListener inputListener) {
        super(context);
        mListener = listener;
        mInputListener = inputListener;
        setOrientation(VERTICAL);
        inflate(context, R.layout.panel_emoji, this);
        mItemsGrid = (GridView) findViewById(R.id.gv_emoji_items);
        mTabs = (LinearLayout) findViewById(R.id.ll_emoji_tabs);
        mRecommendAdapter = new ChatEmojiGridViewAdapter(context, inputListener);
        mItemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!RECOMMEND_TAG.equals(mCurTag)) {
                    mListener.onPanelItemClick(PanelFactory.EMOJI, position, parent.getItemAtPosition(position), -1, mCurTag);
                }
            }
        });
        findViewById(R.id.tv_emoji_shop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputListener.onGotoFaceShop();
            }
        });
        refreshEmojiTags(null, "0");
    }

    @Override
    public View obtainView() {
        return this;
    }

    public String getCurTag() {
        return mCurTag;
    }

    /** Loads the packs again and selects the tab of tag, or the default pack when it is gone. */
    public void refreshEmojiTags(String packId, String tag) {
        MessageModel.getInstance().getMyEmojiGroups(new Resolve<List<EmojiPack>>() {
            @Override
            public void call(List<EmojiPack> packs) {
                mPacks = packs;
            }
        });
        mRecommendAdapter.setPacks(MessageModel.getInstance().getRecommendEmojis());
        mTabs.removeAllViews();
        boolean found = RECOMMEND_TAG.equals(tag);
        for (final EmojiPack pack : mPacks) {
            found |= pack.getPackId().equals(tag);
            addTab(pack.getPackId(), pack.getName()).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mInputListener.openFaceDetail(pack.getPackId(), pack.getPackId());
                    return true;
                }
            });
        }
        addTab(RECOMMEND_TAG, getContext().getString(R.string.emoji_recommend));
        select(found ? tag : "0");
    }

    private View addTab(final String tag, String name) {
        TextView tab = new TextView(getContext());
        tab.setText(name);
        tab.setTag(tag);
        tab.setGravity(android.view.Gravity.CENTER);
        tab.setPadding(ScreenUtil.dp2px(14), 0, ScreenUtil.dp2px(14), 0);
        tab.setBackgroundResource(R.drawable.input_action_bg);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tag);
            }
        });
        mTabs.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return tab;
    }

    private void select(String tag) {
        mCurTag = tag;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(tag.equals(mTabs.getChildAt(i).getTag()));
        }
        List<EmojiItem> items = new ArrayList<>();
        for (EmojiPack pack : mPacks) {
            if (pack.getPackId().equals(tag)) {
                items = pack.getEmojis();
            }
        }
        mItemsGrid.setAdapter(RECOMMEND_TAG.equals(tag) ? mRecommendAdapter : new ArrayAdapter<EmojiItem>(getContext(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.item_message_panel, null);
                }
                EmojiItem item = getItem(position);
                Drawable picture = TextUtils.isEmpty(item.getEmojiIcon()) ? null : Drawable.createFromPath(item.getEmojiIcon());
                ImageView image = (ImageView) convertView.findViewById(R.id.panel_view);
                if (picture != null) {
                    image.setImageDrawable(picture);
                } else {
                    image.setImageResource(R.drawable.emoji_placeholder);
                }
                ((TextView) convertView.findViewById(R.id.panel_text)).setText(item.getEmojiDesc());
                return convertView;
            }
        });
    }
}
