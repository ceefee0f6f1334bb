/*
 * ViewPager that sets its own height to the tallest page registered with it. Pages are registered
 * by position through setObjectForPosition. onMeasure measures each registered view with unbounded
 * height and forces the pager to exactly the largest result. resetHeight resets the layout params
 * to MATCH_PARENT width and WRAP_CONTENT height, which requests a new layout and so another
 * measure pass.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.star.utils.ScreenUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * the viewpager automatic calculation height
 */

public class CalculationHeightViewPager extends ViewPager {

    private int mScreenHeight;

    /**
     * Kept across measure passes and only ever raised, so the pager keeps the tallest height seen:
     * pages of 300 and 500 give 500, and a later 400 still leaves 500.
     */
    private int height = 0;
    /**
     * onMeasure looks views up by keys 0 to size-1, so each of those positions needs a registered
     * view.
     */
    private HashMap<Integer, View> mChildrenViews = new LinkedHashMap<>();

    public CalculationHeightViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    public CalculationHeightViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScreenHeight = ScreenUtils.getScreenHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < mChildrenViews.size(); i++) {
            View childView = mChildrenViews.get(i);
            // An unspecified height lets each page report its full content height.
            childView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, childView.getMeasuredHeight());
        }
        // With no registered pages height stays 0 and the pager is measured 0 tall.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int current;

    public void  resetHeight(int current) {
        this.current = current;
        // Acts only when more pages are registered than the given index; setLayoutParams then
        // requests layout, and the logged height is the one from the last measure.
        if (mChildrenViews.size() > current) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            Logger.t("CalculationViewPager").v("Height: " + height + " screenHeight: " + mScreenHeight + " layoutParams.height: " + layoutParams.height);
            setLayoutParams(layoutParams);
        }
    }

    public void setObjectForPosition(View view, int position) {
        // Registering again at the same position replaces the earlier view.
        mChildrenViews.put(position, view);
    }
}
