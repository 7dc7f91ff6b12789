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
 * Asks whether to send an image: shows it (the big path when that file exists, else the path)
 * with send and cancel.
 */
public class ChatDialogViewsTypeAsk extends Dialog {

    public ChatDialogViewsTypeAsk(Context context, String bigImagePath, String imagePath, int width, int height,
                                  final DialogViews_ask listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chat_image_ask);
        String path = !TextUtils.isEmpty(bigImagePath) && new File(bigImagePath).exists() ? bigImagePath : imagePath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(width, height) / 800);
        ((ImageView) findViewById(R.id.iv_ask_image)).setImageBitmap(BitmapFactory.decodeFile(path, options));
        findViewById(R.id.btn_ask_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.doOk();
            }
        });
        findViewById(R.id.btn_ask_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.doCancel();
            }
        });
    }

    public interface DialogViews_ask {
        void doOk();

        void doCancel();
    }
}
