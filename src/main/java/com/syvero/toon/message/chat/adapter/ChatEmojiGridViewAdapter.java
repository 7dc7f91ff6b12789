package com.syvero.toon.message.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.message.chat.customviews.MessageInputPanelControlBar;
import com.syvero.toon.message.chat.view.TextProgressBar;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.toon.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended emoji packs, each with a bar that downloads it (and shows the progress) or
 * cancels its download.
 */
public class ChatEmojiGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final MessageInputPanelControlBar.OnInputPanelListener mListener;
    private List<EmojiItem> mPacks = new ArrayList<>();

    public ChatEmojiGridViewAdapter(Context context, MessageInputPanelControlBar.OnInputPanelListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setPacks(List<EmojiItem> packs) {
        mPacks = packs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPacks.size();
    }

    @Override
    public EmojiItem getItem(int position) {
        return mPacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_message_panel, null);
            final TextProgressBar bar = new TextProgressBar(mContext);
            ((ViewGroup) convertView).addView(bar, ScreenUtil.dp2px(64), ScreenUtil.dp2px(22));
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onDownloadEmoji(bar, ChatEmojiGridViewAdapter.this);
                }
            });
        }
        EmojiItem pack = getItem(position);
        TextProgressBar bar = (TextProgressBar) ((ViewGroup) convertView).getChildAt(2);
        // a bar keeps its progress while it shows the same pack
        if (bar.getTag() == null || !((EmojiItem) bar.getTag()).getEmojiPackId().equals(pack.getEmojiPackId())) {
            bar.setProgress(0);
            bar.setText(mContext.getString(R.string.emoji_download));
        }
        bar.setTag(pack);
        ((ImageView) convertView.findViewById(R.id.panel_view)).setImageResource(R.drawable.panel_function_icon);
        ((TextView) convertView.findViewById(R.id.panel_text)).setText(pack.getEmojiDesc());
        return convertView;
    }
}
