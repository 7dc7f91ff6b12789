package com.syvero.toon.message.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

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
            convertView = View.inflate(mContext, R.layout.item_emoji_recommend, null);
            final TextProgressBar bar = (TextProgressBar) convertView.findViewById(R.id.pb_emoji_download);
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDownloadEmoji(bar, ChatEmojiGridViewAdapter.this);
                    }
                }
            });
        }
        EmojiItem pack = getItem(position);
        TextProgressBar bar = (TextProgressBar) convertView.findViewById(R.id.pb_emoji_download);
        // a bar keeps its progress while it shows the same pack
        if (bar.getTag() == null || !((EmojiItem) bar.getTag()).getEmojiPackId().equals(pack.getEmojiPackId())) {
            bar.setProgress(0);
            bar.setText(mContext.getString(R.string.emoji_download));
        }
        bar.setTag(pack);
        ((TextView) convertView.findViewById(R.id.tv_emoji_pack_name)).setText(pack.getEmojiDesc());
        return convertView;
    }
}
