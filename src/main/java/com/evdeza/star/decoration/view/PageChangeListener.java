/*
 * Passes ViewPager page selection to DecorationStoreActivity: selecting page 1 turns car mode on,
 * and selecting any other page turns it off.
 */
package com.evdeza.star.decoration.view;

import android.support.v4.view.ViewPager;

/**
 * 商城翻页：第 1 页（座驾）进入座驾模式，第 0 页（头饰）退出，购买/赠送按钮按此作用于当前页的选中项
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final DecorationStoreActivity activity;

    PageChangeListener(DecorationStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        activity.setCarMode(position == 1);
    }
}
