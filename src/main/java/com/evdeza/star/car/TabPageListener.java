/*
 * Page listener that hides the garage tab's badge once page 1, the garage, is selected.
 * setCarGarageNeedUpdate in the activity is what shows the badge.
 */
package com.evdeza.star.car;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.evladex.star.R;

class TabPageListener extends ViewPager.SimpleOnPageChangeListener {
    private final CarActivity activity;

    TabPageListener(CarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (position == 1) {
            activity.indicator.findViewById(R.id.car_badge_garage).setVisibility(View.GONE);
        }
    }
}
