/*
 * Shows the image in an AlertDialog with send and cancel buttons, decoded at a reduced size from
 * the given dimensions. The tapped button is passed to the DialogViews_ask listener.
 */
package com.syvero.toon.message.chat.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.toon.im.R;

import java.io.File;

/** Asks whether to send an image. */
public class ChatDialogViewsTypeAsk extends AlertDialog implements DialogInterface.OnClickListener {

    private final DialogViews_ask mListener;

    public ChatDialogViewsTypeAsk(Context context, String bigImagePath, String imagePath, int width, int height, DialogViews_ask listener) {
        super(context);
        mListener = listener;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Integer division by 800 sets the shrink factor. Example: 2000 × 1500 gives 2, so the
        // image decodes at half size, and anything under 1600 gives 1. BitmapFactory rounds the
        // factor to a power of two.
        options.inSampleSize = Math.max(1, Math.max(width, height) / 800);
        ImageView image = new ImageView(context);
        image.setImageBitmap(BitmapFactory.decodeFile(
                !TextUtils.isEmpty(bigImagePath) && new File(bigImagePath).exists() ? bigImagePath : imagePath, options));
        setView(image);
        setButton(BUTTON_POSITIVE, "发送", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getButton returns the button only once super.onCreate has built the dialog's layout, so
        // the id is set here and not in the constructor.
        getButton(BUTTON_POSITIVE).setId(R.id.btn_ask_ok);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every other button, which here means cancel, goes to doCancel.
        if (which == BUTTON_POSITIVE) {
            mListener.doOk();
        } else {
            mListener.doCancel();
        }
    }

    public interface DialogViews_ask {
        void doOk();

        void doCancel();
    }
}
