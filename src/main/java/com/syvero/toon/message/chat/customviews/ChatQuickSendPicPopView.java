package com.syvero.toon.message.chat.customviews;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.toon.im.R;

import java.io.File;

/**
 * Offers the device's newest photo, when it was taken in the last minute, for sending; a tap on
 * it sends it.
 */
public class ChatQuickSendPicPopView extends PopupWindow implements View.OnClickListener {

    private String mPath;
    private OnQuickSendPopListener mListener;

    public ChatQuickSendPicPopView(Activity activity) {
        super(View.inflate(activity, R.layout.view_quick_send_pic, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getContentView().setOnClickListener(this);
    }

    public void setListener(OnQuickSendPopListener listener) {
        mListener = listener;
    }

    /** Shows the photo above the right end of the anchor; nothing without a recent photo. */
    public void showPop(View anchor) {
        mPath = null;
        try (Cursor cursor = anchor.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.MIME_TYPE + " LIKE ? AND " + MediaStore.MediaColumns.DATE_ADDED + " >= ?",
                new String[]{"image/%", String.valueOf(System.currentTimeMillis() / 1000 - 60)},
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst() && new File(cursor.getString(0)).exists()) {
                mPath = cursor.getString(0);
            }
        }
        if (mPath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            ((ImageView) getContentView().findViewById(R.id.iv_quick_send_pic)).setImageBitmap(BitmapFactory.decodeFile(mPath, options));
            showAtLocation(anchor, Gravity.RIGHT | Gravity.BOTTOM, 0, anchor.getHeight());
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            mListener.onQuickSendPic(mPath);
        }
    }

    public interface OnQuickSendPopListener {
        void onQuickSendPic(String imgPath);
    }
}
