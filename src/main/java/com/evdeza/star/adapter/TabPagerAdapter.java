/*
 * Serves a fixed list of fragments to a ViewPager, with an optional titles array in the same
 * order; the page count comes from the fragment list, and each title is looked up by the same
 * position.
 */
package com.evdeza.star.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 固定 Fragment 列表与标题的 ViewPager 适配器
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    private final String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or shorter titles array gives null for the extra pages; for example, 3 fragments
        // with 2 titles leaves page 2 without a title.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
