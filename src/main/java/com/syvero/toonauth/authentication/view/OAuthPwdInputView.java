/*
 * Turns an EditText into a centred, masked number field of at most six characters, and reports the
 * entry once it is full. The length filter and the watcher both use PWD_LENGTH. So the listener
 * fires on the edit that makes the text exactly six digits long, and the filter keeps the text
 * from growing past that.
 */
package com.syvero.toonauth.authentication.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 六位数字密码输入框：输满六位时回调 onComplete
 */
public class OAuthPwdInputView extends EditText {

    private static final int PWD_LENGTH = 6;
    private onPasswordCompleteListener mListener;

    public interface onPasswordCompleteListener {
        void onComplete(String content);
    }

    public OAuthPwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(1f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires again if a digit is deleted and retyped, and stays silent while no
                // listener is set. A listener set after the text is complete only sees later
                // edits.
                if (s.length() == PWD_LENGTH && mListener != null) {
                    mListener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnCompleteListener(onPasswordCompleteListener listener) {
        mListener = listener;
    }
}
