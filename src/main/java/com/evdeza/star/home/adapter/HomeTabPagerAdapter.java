/*
 * Supplies the home tab pages, creating every fragment up front in the constructor and keeping
 * them by position in a sparse array that getItem reads.
 */
package com.evdeza.star.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.evdeza.star.home.fragment.HomeHotFragment;
import com.evdeza.star.home.fragment.HomeNotHotFragment;
import com.evdeza.xchat_core.home.bean.TabInfo;

import java.util.List;

/**
 * <p> 首页Tab适配器 </p>
 *
 */
public class HomeTabPagerAdapter extends FragmentPagerAdapter {

    private List<TabInfo> tabs;
    private SparseArray<Fragment> fragments;

    public HomeTabPagerAdapter(FragmentManager fm, List<TabInfo> tabs) {
        super(fm);
        this.tabs = tabs;
        fragments = new SparseArray<>();
        // Position 0 always holds the hot fragment whatever its tab entry says. Positions 1 to
        // size minus 1 each get a fragment built from their own tab, so a single tab gives only
        // the hot page.
        fragments.put(0, HomeHotFragment.newInstance());
        for(int i = 1, size = tabs.size(); i < size; i++){
            fragments.put(i, HomeNotHotFragment.newInstance(tabs.get(i)));
        }
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
