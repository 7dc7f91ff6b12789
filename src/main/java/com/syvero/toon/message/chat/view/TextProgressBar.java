/*
 * Paints a centered label on top of a horizontal progress bar: setText stores the label and
 * requests a redraw, and onDraw draws it after the bar itself.
 */
package com.syvero.toon.message.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ProgressBar;

/** A horizontal progress bar with a word over it. */
public class TextProgressBar extends ProgressBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public TextProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting half of descent plus ascent centers the glyphs vertically. For example, with
        // an ascent of -11 and a descent of 3, the baseline sits 4 px below the middle.
        canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
