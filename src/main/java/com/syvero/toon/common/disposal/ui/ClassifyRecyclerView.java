/*
 * A FrameLayout that stacks a full-size RecyclerView using a linear layout manager with a 20dp
 * column of 27 equally tall letter labels on the right edge. The column starts hidden, and
 * showLetterView switches it on or off. A touch on the column maps the finger's height to a
 * letter, looks up that section's first position and scrolls that row to the top. Only an adapter
 * set through setAdapter is looked up; setWrapperAdapter clears it, so touches then scroll
 * nothing.
 */
package com.syvero.toon.common.disposal.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.base.ClassifyBaseAdapter;

/**
 * A vertical list with a letter index bar on its right edge. Touching a letter scrolls the list
 * to that letter's section of the ClassifyBaseAdapter given to setAdapter.
 */
public class ClassifyRecyclerView extends FrameLayout {

    /**
     * The order sets both the labels from top to bottom and the touch mapping, and each character
     * is also the section name that is looked up.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final RecyclerView mListView;
    private final LinearLayout mLetterView;
    private ClassifyBaseAdapter mAdapter;

    public ClassifyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new RecyclerView(context);
        mListView.setLayoutManager(new LinearLayoutManager(context));
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLetterView = new LinearLayout(context);
        mLetterView.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LETTERS.length(); i++) {
            TextView letter = new TextView(context);
            letter.setText(LETTERS.substring(i, i + 1));
            letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            letter.setTextColor(getResources().getColor(R.color.row_sub_text));
            letter.setGravity(Gravity.CENTER);
            // Height 0 with weight 1 gives each letter an equal share of the column height.
            mLetterView.addView(letter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        addView(mLetterView, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END));
        mLetterView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: in a column 540 px tall, a touch at y=100 gives 100*27/540 = 5, the
                // letter F. Every event, including moves, scrolls again.
                int index = (int) (event.getY() * LETTERS.length() / v.getHeight());
                // Clamps touches dragged above or below the column; a touch at y=540 gives 27,
                // which is clamped to 26, the # sign.
                index = Math.max(0, Math.min(LETTERS.length() - 1, index));
                Integer position = mAdapter != null ? mAdapter.getSectionPosition(LETTERS.substring(index, index + 1)) : null;
                // A letter with no section in the list leaves the scroll where it is.
                if (position != null) {
                    ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
                // Consumes every touch so that the whole drag keeps reaching this listener.
                return true;
            }
        });
        // Stays hidden until showLetterView(true) is called.
        mLetterView.setVisibility(GONE);
    }

    public RecyclerView getListView() {
        return mListView;
    }

    /** Shows a sectioned adapter; the letter bar follows its sections. */
    public void setAdapter(ClassifyBaseAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    /** Shows an adapter that wraps another one (with added rows); the letter bar does not follow it. */
    public void setWrapperAdapter(RecyclerView.Adapter adapter) {
        // Cleared so that letter touches no longer look up positions in the sectioned adapter.
        mAdapter = null;
        mListView.setAdapter(adapter);
    }

    public void showLetterView(boolean show) {
        mLetterView.setVisibility(show ? VISIBLE : GONE);
    }
}
