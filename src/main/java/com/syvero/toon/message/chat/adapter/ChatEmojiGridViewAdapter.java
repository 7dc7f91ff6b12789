/*
 * Each grid cell inflates item_message_panel and appends a TextProgressBar to it once, when the
 * cell is first created. On each bind the cell shows the item's icon and description; the bar is
 * shown only for items that have a zip URL. A tap on the bar passes the bar and this adapter to
 * the listener's onDownloadEmoji. The bar's tag holds the item it was last reset for, so a
 * recycled cell that shows the same item again keeps its progress, while a different item resets
 * the bar to 0 with the download label.
 */
package com.syvero.toon.message.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.message.chat.customviews.MessageInputPanelControlBar;
import com.syvero.toon.message.chat.utils.MessageInputExtensibleUtils;
import com.syvero.toon.message.chat.view.TextProgressBar;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.toon.im.R;

/** The emojis of a pack, or the recommended packs, each with a bar to download it (its progress). */
public class ChatEmojiGridViewAdapter extends ArrayAdapter<EmojiItem> {

    private final MessageInputPanelControlBar.OnInputPanelListener mListener;

    public ChatEmojiGridViewAdapter(Context context, MessageInputPanelControlBar.OnInputPanelListener listener) {
        super(context, 0);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_message_panel, null);
            // The bar is made final so that the click listener below can pass this same bar to the
            // download callback.
            final TextProgressBar bar = new TextProgressBar(getContext());
            ((ViewGroup) convertView).addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, 50);
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onDownloadEmoji(bar, ChatEmojiGridViewAdapter.this);
                }
            });
        }
        // The bar's tag is compared by identity, so an equal but separate EmojiItem object still
        // resets the bar.
        EmojiItem item = getItem(position);
        // The bar is found as the third child, which holds only while the layout root has exactly
        // two children before it.
        TextProgressBar bar = (TextProgressBar) ((ViewGroup) convertView).getChildAt(2);
        // a pack to download has a zip; its bar keeps the progress while it shows the pack
        bar.setVisibility(item.getZipUrl() == null ? View.GONE : View.VISIBLE);
        // Example: a cell that showed pack A at 40% and is bound to pack A again keeps 40%; bound
        // to pack B, it goes back to 0 with the download text.
        if (item.getZipUrl() != null && bar.getTag() != item) {
            bar.setTag(item);
            bar.setProgress(0);
            bar.setText(getContext().getString(R.string.emoji_download));
        }
        ((ImageView) convertView.findViewById(R.id.panel_view)).setImageDrawable(MessageInputExtensibleUtils.getPictureDrawable(item.getEmojiIcon()));
        ((TextView) convertView.findViewById(R.id.panel_text)).setText(item.getEmojiDesc());
        return convertView;
    }
}
