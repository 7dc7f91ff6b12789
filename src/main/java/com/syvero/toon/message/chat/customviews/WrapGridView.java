package com.syvero.toon.message.chat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid as high as all its rows, for use inside a scrolling or paged parent.
 */
public class WrapGridView extends GridView {

    public WrapGridView(Context context) {
        super(context);
    }

    public WrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
