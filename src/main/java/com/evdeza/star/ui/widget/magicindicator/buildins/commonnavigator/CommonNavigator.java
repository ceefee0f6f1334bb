/*
 * Lays out one title view per adapter item in a horizontal row, with the adapter's indicator in a
 * layer beneath them. init rebuilds both whenever the adapter is set, its data changes, or the
 * navigator is attached to MagicIndicator. After each layout the title views are handed to the
 * indicator so it can read their positions. Page events then update the indicator, move titles
 * between selection states and, outside adjustMode, scroll the row to center the selected title.
 */
package com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evdeza.star.ui.widget.magicindicator.abs.IPagerNavigator;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用导航器：一排标题（可横向滚动，adjustMode 时均分宽度）加一个下标
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    /**
     * Lets a row wider than the navigator scroll sideways; its scroll bar is hidden.
     */
    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    /**
     * Sits under titleContainer in the same FrameLayout, both matching its size, so title and
     * indicator coordinates share one origin.
     */
    private final FrameLayout indicatorContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    /**
     * Read by init, so it must be set before the adapter is set or the navigator is attached to
     * take effect.
     */
    private boolean adjustMode;
    /**
     * Selected page, kept across rebuilds and clamped into range by init.
     */
    private int currentIndex;
    private int totalCount;

    /**
     * Rebuilds everything whenever the adapter calls notifyDataSetChanged.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Content wraps its width so the scroll view can scroll it when the titles are wider than
        // the navigator.
        scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * The same adapter is a no-op; otherwise the observer moves from the old adapter to the new
     * one, and a null adapter clears the row.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        init();
    }

    /**
     * 标题容器，需在 MagicIndicator.setNavigator 之后获取
     */
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        View child = titleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    private void init() {
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        // Cleared so onLayout and page events skip the indicator until a new one is built.
        indicator = null;
        if (adapter == null) {
            return;
        }
        totalCount = adapter.getCount();
        if (currentIndex >= totalCount) {
            // Keeps the selection in range after the data shrinks, e.g. index 5 with 3 items
            // becomes 2, and with 0 items becomes 0.
            currentIndex = Math.max(totalCount - 1, 0);
        }
        for (int i = 0; i < totalCount; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            // Title views that are not Views are skipped, so child positions may not match adapter
            // indexes.
            if (titleView instanceof View) {
                // In adjustMode each title gets width 0 and weight 1, sharing the width equally;
                // otherwise titles keep their own width.
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) titleView, lp);
                if (i == currentIndex) {
                    titleView.onSelected(i, totalCount);
                } else {
                    titleView.onDeselected(i, totalCount);
                }
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            View indicatorView = (View) indicator;
            if (indicatorView.getLayoutParams() == null) {
                indicatorView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            indicatorContainer.addView(indicatorView);
        }
        if (adjustMode) {
            scrollView.setFillViewport(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After every layout the current title views are passed to the indicator, then the current
        // index is reapplied so the indicator is placed at the selected title.
        if (indicator != null) {
            List<View> titleViews = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                titleViews.add(titleContainer.getChildAt(i));
            }
            indicator.onPositionDataProvide(titleViews);
            indicator.onPageSelected(currentIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        IPagerTitleView leaving = getPagerTitleView(position);
        IPagerTitleView entering = getPagerTitleView(position + 1);
        // Acts only between two titles: leaving is the title at position, entering the next one.
        // E.g. position 1 with offset 0.3 gives title 1 onLeave(0.3) and title 2 onEnter(0.3).
        // leftToRight is always passed as true.
        if (positionOffset > 0 && leaving != null && entering != null) {
            leaving.onLeave(position, totalCount, positionOffset, true);
            entering.onEnter(position + 1, totalCount, positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // Every title is set to selected or deselected, ending any partial state left by
        // scrolling.
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView titleView = getPagerTitleView(i);
            if (titleView == null) {
                continue;
            }
            if (i == position) {
                titleView.onSelected(i, totalCount);
            } else {
                titleView.onDeselected(i, totalCount);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        View selected = titleContainer.getChildAt(position);
        if (selected != null && !adjustMode) {
            // Skipped in adjustMode. Centers the title: left 400, title width 80 and navigator
            // width 360 give 400 - 140 = 260; a negative result clamps to 0.
            int scrollTo = selected.getLeft() - (getWidth() - selected.getWidth()) / 2;
            scrollView.smoothScrollTo(Math.max(scrollTo, 0), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Rebuilds so the row matches the adapter once it is hosted.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
