/*
 * Wraps AlertDialog with a message and a positive button, plus a negative one unless isSingleBtn
 * is true, and passes each tap to the listener.
 */
package com.syvero.toonauth.authentication.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：消息与确定、取消两个按钮（isSingleBtn 时只有确定）
 */
public class AuthenticationResponseDialog extends AlertDialog {

    public interface OnDialogClickListener {
        void doOk();

        void doCancle();
    }

    public AuthenticationResponseDialog(Context context, boolean isSingleBtn, String message, String cancelText,
                                        String okText, final OnDialogClickListener listener) {
        super(context);
        setMessage(message);
        if (!isSingleBtn) {
            // A null cancel text falls back to the built-in label. AlertDialog closes the dialog
            // after any button tap, and because both buttons call the listener directly, it must
            // not be null.
            setButton(BUTTON_NEGATIVE, cancelText == null ? "取消" : cancelText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.doCancle();
                }
            });
        }
        setButton(BUTTON_POSITIVE, okText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.doOk();
            }
        });
    }
}
