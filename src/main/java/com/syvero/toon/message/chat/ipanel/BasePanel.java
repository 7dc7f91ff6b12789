package com.syvero.toon.message.chat.ipanel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.message.chat.ipanel.interfaces.IPanel;
import com.syvero.toon.message.chat.ipanel.interfaces.OnPanelItemClickListener;
import com.toon.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel of pages of grids in a ViewPager, with a dot per page under it.
 */
public abstract class BasePanel extends RelativeLayout implements IPanel {

    private OnPanelItemClickListener mOnPanelItemClickListener;
    private ViewPager mViewPager;
    private LinearLayout mDots;
    private List<View> mPages = new ArrayList<>();

    public BasePanel(Context context) {
        super(context);
    }

    /** The pages, each a grid. */
    public abstract List<View> buildGridViews();

    protected abstract RelativeLayout.LayoutParams getViewPageLayoutParams();

    /** The number of pages that hold total items, pageCount a page. */
    public int getPageSize(int total, int pageCount) {
        return (total + pageCount - 1) / pageCount;
    }

    @Override
    public View obtainView() {
        if (mViewPager == null) {
            mViewPager = new ViewPager(getContext());
            addView(mViewPager, getViewPageLayoutParams());
            mDots = new LinearLayout(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            params.bottomMargin = ScreenUtil.dp2px(6);
            addView(mDots, params);
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    showDot(position);
                }
            });
            refresh();
        }
        return this;
    }

    /** Builds the pages again and shows the first. */
    public void refresh() {
        mPages = buildGridViews();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mDots.removeAllViews();
        for (int i = 0; i < mPages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.panel_dot);
            dot.setPadding(ScreenUtil.dp2px(3), 0, ScreenUtil.dp2px(3), 0);
            mDots.addView(dot);
        }
        showDot(0);
    }

    private void showDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            mDots.getChildAt(i).setSelected(i == position);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public OnPanelItemClickListener getOnPanelItemClickListener() {
        return mOnPanelItemClickListener;
    }

    public void setOnPanelItemClickListener(OnPanelItemClickListener listener) {
        mOnPanelItemClickListener = listener;
    }
}
