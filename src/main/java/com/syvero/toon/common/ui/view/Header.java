/*
 * Builds the title bar for a screen and gives the screen a handle to change it later. Builder
 * inflates view_header and fills or reveals one child per setter: title, back button, right text
 * button or icon, each with its click listener. Every setter returns the builder, so the calls
 * chain. build() is the only step that puts the view into the container, so the bar appears only
 * after it runs. The Header that build() returns keeps the title and right button, so the screen
 * can later change the title or enable and disable the right button.
 */
package com.syvero.toon.common.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.R;

/**
 * The title bar that every screen draws itself: back button, title, a right button and an icon.
 */
public class Header {

    private final View mView;
    private final TextView mTitle;
    private final TextView mRightButton;

    /**
     * Looks up the title and right button once, so later setters do not search the view tree
     * again.
     */
    private Header(View view) {
        mView = view;
        mTitle = view.findViewById(R.id.header_title);
        mRightButton = view.findViewById(R.id.header_right);
    }

    public View getView() {
        return mView;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public TextView getRightButton() {
        return mRightButton;
    }

    public void setRightBtnEnable(boolean enable) {
        mRightButton.setEnabled(enable);
    }

    public static class Builder {

        private final Context mContext;
        private final RelativeLayout mContainer;
        private final View mView;

        public Builder(Context context, RelativeLayout container) {
            mContext = context;
            mContainer = container;
            // With attachToRoot false, the container's layout params apply, but the view is only
            // added to the container later, in build().
            mView = LayoutInflater.from(context).inflate(R.layout.view_header, container, false);
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getString(titleId));
        }

        public Builder setTitle(String title) {
            ((TextView) mView.findViewById(R.id.header_title)).setText(title);
            return this;
        }

        /**
         * Only the title text is clickable here; the rest of the bar keeps its own listeners.
         */
        public Builder setTitle(String title, View.OnClickListener listener) {
            setTitle(title);
            mView.findViewById(R.id.header_title).setOnClickListener(listener);
            return this;
        }

        public Builder setBackButton(View.OnClickListener listener) {
            // The back button, right button and icon are made visible only through show(),
            // together with their click listener.
            return show(mView.findViewById(R.id.header_back), listener);
        }

        public Builder setRightButton(int textId, View.OnClickListener listener) {
            return setRightButton(mContext.getString(textId), listener);
        }

        public Builder setRightButton(String text, View.OnClickListener listener) {
            TextView right = mView.findViewById(R.id.header_right);
            right.setText(text);
            return show(right, listener);
        }

        public Builder setNormalIcon(int drawableId, View.OnClickListener listener) {
            ImageView icon = mView.findViewById(R.id.header_icon);
            icon.setImageResource(drawableId);
            return show(icon, listener);
        }

        /**
         * Shared by the back, right-button and icon setters: it makes the child visible and sets
         * its listener in one step.
         */
        private Builder show(View view, View.OnClickListener listener) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
            return this;
        }

        public Header build() {
            // The bar becomes part of the screen only here; before this, the setters change a view
            // that is not yet on screen.
            mContainer.addView(mView);
            return new Header(mView);
        }
    }
}
