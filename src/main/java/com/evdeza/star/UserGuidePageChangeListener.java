/*
 * Shows the guide's enter button on the last page and sets it to GONE on every other page.
 */
package com.evdeza.star;

import android.support.v4.view.ViewPager;
import android.view.View;

class UserGuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final UserGuideActivity mainActivity;

    /**
     * 外部类传递过来的
     */
    UserGuidePageChangeListener(UserGuideActivity mainActivity) {
        this.mainActivity =  mainActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The last page is getCount minus one, so with three guide pages only position 2 shows the
     * button.
     */
    @Override
    public void onPageSelected(int position) {
        // 最后一页才显示进入按钮
        if (position == mainActivity.pagerAdapter.getCount() - 1)
            mainActivity.enterHomeButton.setVisibility(View.VISIBLE);
        else {
            mainActivity.enterHomeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
