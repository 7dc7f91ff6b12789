/*
 * Makes a GridView take the full height of all its rows instead of scrolling.
 */
package com.syvero.toon.message.chat.customviews;

import android.content.Context;
import android.widget.GridView;

/** A grid as high as all its rows. */
public class WrapGridView extends GridView {

    public WrapGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, and together with AT_MOST it
        // lets GridView measure the height of every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
