/*
 * The clear icon sits in the right compound-drawable slot. updateDelIcon puts it there only while
 * the view has focus and text, and it runs again on every text change and focus change. An
 * ACTION_UP whose x falls within the icon's width of the right padding edge clears the text, and
 * the text change then hides the icon. The left, top and bottom drawables are kept as they were.
 */
package com.syvero.toon.common.disposal.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.syvero.toon.R;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties it.
 */
public class EditTextWithDel extends EditText {

    private Drawable mDelIcon;

    public EditTextWithDel(Context context) {
        this(context, null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDelIcon = context.getDrawable(R.drawable.icon_edit_delete);
        // setCompoundDrawables uses these bounds as given, so they must be set before the icon is
        // first shown.
        mDelIcon.setBounds(0, 0, mDelIcon.getIntrinsicWidth(), mDelIcon.getIntrinsicHeight());
        // Sets the starting icon state now that the icon exists.
        updateDelIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateDelIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDelIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, which is non-null only while the icon is shown, so taps
        // in that area do nothing while the field is empty or unfocused.
        Drawable icon = getCompoundDrawables()[2];
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
            // Returns without calling super, so EditText does not handle this release.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateDelIcon() {
        // EditText's constructor sets its text before this one has made the icon.
        if (mDelIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // This form of setCompoundDrawables keeps the bounds set in the constructor rather than
        // applying intrinsic bounds.
        setCompoundDrawables(drawables[0], drawables[1], hasFocus() && length() > 0 ? mDelIcon : null, drawables[3]);
    }
}
