/*
 * Drives the endless-looking swipe of RecommendRoomsFragment. The pager holds a copy of the last
 * room before the first and a copy of the first after the last. The current page is recorded, and
 * when scrolling stops on a copy the pager jumps without animation to the matching real page.
 */
package com.evdeza.star.home.fragment;

import android.support.v4.view.ViewPager;

class RecommendPageChangeListener implements ViewPager.OnPageChangeListener {
    final RecommendRoomsFragment owner;

    RecommendPageChangeListener(RecommendRoomsFragment recommendRoomsFragment) {
        this.owner = recommendRoomsFragment;
    }

    // 停止滑动时，若停在首尾的占位页，则跳到对应的真实房间页
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        // With one room there are no copies, so each stop only shows a message.
        if (owner.roomList.size() == 1) {
            owner.toast("沒有更多的推荐房间");
        } else if (owner.currentPage == 0) {
            //如果为第一页数据
            owner.viewPager.setCurrentItem(owner.pagerAdapter.getCount() - 2, false);
        } else if (owner.currentPage == (owner.pagerAdapter.getCount() - 1)) {
            // With 3 rooms the count is 5. Stopping on page 0 jumps to page 3, the real last room,
            // and stopping on page 4 jumps to page 1, the real first room.
            owner.viewPager.setCurrentItem(1, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The owner's onHiddenChanged reads this value too.
        owner.currentPage = position;
    }
}
