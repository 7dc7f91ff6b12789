package com.syvero.toon.common.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Stops input at a maximum number of characters and shows the message when input is cut.
 */
public class EditTextLengthFilter extends InputFilter.LengthFilter {

    private final Context mContext;
    private final String mMessage;

    public EditTextLengthFilter(Context context, int max, String message) {
        super(max);
        mContext = context;
        mMessage = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence kept = super.filter(source, start, end, dest, dstart, dend);
        // null keeps all of the input; anything else is what is left of it.
        if (kept != null) {
            ToastUtil.showTextViewPrompt(mContext, mMessage);
        }
        return kept;
    }
}
