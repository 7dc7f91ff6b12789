/*
 * Builds a dialog with no title bar from a layout that holds a title text and one button, set up
 * through the nested Builder. All setup happens in the constructor, so every setter must come
 * before build(); later Builder changes do not reach a dialog that is already built. build()
 * creates the dialog without showing it, so the caller must call show().
 */
package com.syvero.toonauth.authentication.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syvero.toonauth.R;

/**
 * A notice with one button that closes it.
 */
public class AuthErrorDialog extends Dialog {

    private AuthErrorDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_auth_error);
        TextView title = findViewById(R.id.tv_auth_error_title);
        title.setText(builder.titleStr);
        // A size of 0 or below, which is the default when setTitleTextSizeForDip is never called,
        // keeps the layout's own text size. A positive value such as 18 is applied in dip.
        if (builder.titleSizeDip > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, builder.titleSizeDip);
        }
        TextView button = findViewById(R.id.tv_auth_error_btn);
        button.setText(builder.btnStr);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is the button's only action, and no result goes back to the caller.
                dismiss();
            }
        });
    }

    public static class Builder {
        private Context context;
        private String titleStr;
        private String btnStr;
        private int titleSizeDip;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitleStr(String titleStr) {
            this.titleStr = titleStr;
            return this;
        }

        public Builder setBtnStr(String btnStr) {
            this.btnStr = btnStr;
            return this;
        }

        public Builder setTitleTextSizeForDip(int titleSizeDip) {
            this.titleSizeDip = titleSizeDip;
            return this;
        }

        public AuthErrorDialog build() {
            return new AuthErrorDialog(this);
        }
    }
}
