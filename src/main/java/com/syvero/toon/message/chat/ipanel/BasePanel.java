/*
 * Builds a paged grid panel once: subclasses supply the page views and the pager's layout. A
 * ViewPager shows them, and a text row of dots at the bottom marks the current page. Later calls
 * to obtainView return the same view without rebuilding.
 */
package com.syvero.toon.message.chat.ipanel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.message.chat.ipanel.interfaces.IPanel;
import com.syvero.toon.message.chat.ipanel.interfaces.OnPanelItemClickListener;
import java.util.List;

/** A panel of pages of grids in a ViewPager, a dot for each page under it. */
public abstract class BasePanel extends RelativeLayout implements IPanel {

    private OnPanelItemClickListener mOnPanelItemClickListener;

    public BasePanel(Context context) {
        super(context);
    }

    public abstract List<View> buildGridViews();

    protected abstract RelativeLayout.LayoutParams getViewPageLayoutParams();

    /**
     * Ceiling division: 23 items at 8 per page gives (23 + 7) / 8 = 3 pages.
     */
    public int getPageSize(int total, int pageCount) {
        return (total + pageCount - 1) / pageCount;
    }

    @Override
    public View obtainView() {
        // Children exist only after the first build, so buildGridViews runs once for each panel.
        if (getChildCount() > 0) {
            return this;
        }
        final List<View> pages = buildGridViews();
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page views themselves serve as the pager's keys, so each added view is
                // matched to its own item.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; the page list keeps it, so instantiateItem can add it
                // again later.
                container.removeView((View) object);
            }
        });
        addView(pager, getViewPageLayoutParams());
        final TextView dots = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(dots, params);
        ViewPager.SimpleOnPageChangeListener showDots = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                String text = "";
                for (int i = 0; i < pages.size(); i++) {
                    // One mark per page, filled at the current one; with 3 pages at position 1 the
                    // text is "○●○".
                    text += i == position ? "●" : "○";
                }
                dots.setText(text);
            }
        };
        pager.addOnPageChangeListener(showDots);
        // Sets the dots for page 0 directly so they show before any swipe.
        showDots.onPageSelected(0);
        return this;
    }

    public OnPanelItemClickListener getOnPanelItemClickListener() {
        return mOnPanelItemClickListener;
    }

    public void setOnPanelItemClickListener(OnPanelItemClickListener listener) {
        mOnPanelItemClickListener = listener;
    }
}
