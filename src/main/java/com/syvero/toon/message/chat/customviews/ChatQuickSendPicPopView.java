/*
 * Finds the newest image that the media store added in the last 60 seconds and shows it, scaled
 * down, in a small popup. A tap dismisses the popup and hands that image's path to the listener.
 */
package com.syvero.toon.message.chat.customviews;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/** Offers the photo taken in the last minute for sending. */
public class ChatQuickSendPicPopView extends PopupWindow implements View.OnClickListener {

    private String mPath;
    private OnQuickSendPopListener mListener;

    public ChatQuickSendPicPopView(Activity activity) {
        // The content is a fresh ImageView, and the popup is 240 by 320 pixels.
        super(new ImageView(activity), 240, 320);
        getContentView().setOnClickListener(this);
    }

    public void setListener(OnQuickSendPopListener listener) {
        mListener = listener;
    }

    public void showPop(View anchor) {
        // date_added counts seconds, so the cutoff is the current time in ms divided by 1000,
        // minus 60; at 90,000 ms the cutoff is 30. Descending order puts the newest row first, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = anchor.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "date_added >= ?", new String[]{String.valueOf(System.currentTimeMillis() / 1000 - 60)},
                "date_added DESC")) {
            // With no matching row the path stays null and the popup is not shown.
            mPath = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
        if (mPath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 decodes 1/8 of the width and height, which is 1/64 of the pixels.
            options.inSampleSize = 8;
            ((ImageView) getContentView()).setImageBitmap(BitmapFactory.decodeFile(mPath, options));
            showAtLocation(anchor, Gravity.RIGHT | Gravity.BOTTOM, 0, anchor.getHeight());
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        mListener.onQuickSendPic(mPath);
    }

    public interface OnQuickSendPopListener {
        void onQuickSendPic(String imgPath);
    }
}
