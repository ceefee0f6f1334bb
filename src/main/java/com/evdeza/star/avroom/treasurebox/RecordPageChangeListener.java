/*
 * Reloads a prize-record tab when it becomes the selected page of the activity's ViewPager. Only a
 * FragmentPagerAdapter is handled, and only a PrizeRecordFragment that is already added gets
 * onRefresh.
 */
package com.evdeza.star.avroom.treasurebox;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Switching to a tab reloads that tab's prize records from the first page.
 */
class RecordPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final BoxPrizeRecordActivity activity;

    RecordPageChangeListener(BoxPrizeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        PagerAdapter adapter = activity.mBinding.viewPager.getAdapter();
        // Any other adapter type, or no adapter at all, ends here without a refresh.
        if (!(adapter instanceof FragmentPagerAdapter)) {
            return;
        }
        Fragment fragment = ((FragmentPagerAdapter) adapter).getItem(position);
        if (fragment instanceof PrizeRecordFragment && fragment.isAdded()) {
            ((PrizeRecordFragment) fragment).onRefresh();
        }
    }
}
