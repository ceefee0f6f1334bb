/*
 * Callbacks through which ViewPagerLayoutManager reports page attach, selection, release and
 * layout completion.
 */
package com.evdeza.views.tiktok;

public interface PageChangeListener {
    void onPageAttached();

    void onPageSelected(int position, boolean isBottom);

    void onPageReleased(boolean isNext, int position);

    void onLayoutComplete();
}
