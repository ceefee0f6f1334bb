/*
 * Contract for what CommonNavigator draws beneath the titles: ViewPager events plus the laid-out
 * title views.
 */
package com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * 导航下标
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * CommonNavigator also calls this after each layout with the current index, not only on real
     * page changes.
     */
    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * 标题布局完成后提供各标题 View（位置取自其 left/right）
     */
    void onPositionDataProvide(List<View> titleViews);
}
