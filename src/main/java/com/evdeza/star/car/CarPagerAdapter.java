/*
 * Two-page adapter that returns the activity's head wear fragment at position 0 and its garage
 * fragment at any other position.
 */
package com.evdeza.star.car;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class CarPagerAdapter extends FragmentPagerAdapter {
    private final CarActivity activity;

    CarPagerAdapter(CarActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? activity.carListFragment : activity.garageFragment;
    }

    @Override
    public int getCount() {
        // Fixed at two to match the two tabs.
        return 2;
    }
}
