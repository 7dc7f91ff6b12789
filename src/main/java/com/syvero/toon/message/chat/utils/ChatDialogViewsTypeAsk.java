package com.syvero.toon.message.chat.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.toon.im.R;

import java.io.File;

/**
 * Asks whether to send an image (the big one when its file exists), with send and cancel.
 */
public class ChatDialogViewsTypeAsk extends Dialog implements View.OnClickListener {

    private final DialogViews_ask mListener;

    public ChatDialogViewsTypeAsk(Context context, String bigImagePath, String imagePath, int width, int height, DialogViews_ask listener) {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chat_image_ask);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(width, height) / 800);
        ((ImageView) findViewById(R.id.iv_ask_image)).setImageBitmap(BitmapFactory.decodeFile(
                !TextUtils.isEmpty(bigImagePath) && new File(bigImagePath).exists() ? bigImagePath : imagePath, options));
        findViewById(R.id.btn_ask_ok).setOnClickListener(this);
        findViewById(R.id.btn_ask_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_ask_ok) {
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
