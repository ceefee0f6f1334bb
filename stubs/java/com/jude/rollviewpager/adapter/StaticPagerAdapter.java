// Stand-in for RollViewPager (com.jude.rollviewpager, not served): a PagerAdapter whose pages come from getView, are
// filled by onBind, and are dropped when they leave the pager.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class StaticPagerAdapter extends PagerAdapter {

    public abstract View getView(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        onBind(view, position);
        container.addView(view);
        return view;
    }

    /** Fills a page made by getView with the item at position. */
    public void onBind(View view, int position) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt after a data change, so every page position is redrawn. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
