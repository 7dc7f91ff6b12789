/*
 * Adds no behavior to ImageView; its one constructor is the one that layout inflation calls with
 * XML attributes.
 */
package com.syvero.toon.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The input bar's avatar. */
public class ShapeImageView extends ImageView {

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
