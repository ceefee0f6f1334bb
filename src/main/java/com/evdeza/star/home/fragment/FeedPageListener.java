/*
 * Turns page events from the vertical pager into playback control on FeedFragment's adapter.
 * Attaching plays the current item and releasing a page resets that position. Selecting a page
 * hides the like animation, plays the page, asks the praise core whether the current user has
 * praised the feed's author, and loads the next page when the bottom is reached.
 */
package com.evdeza.star.home.fragment;

import android.view.View;

import com.evdeza.views.tiktok.PageChangeListener;
import com.evdeza.xchat_core.feed.bean.Sticker;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.orhanobut.logger.Logger;

class FeedPageListener implements PageChangeListener {

    final FeedFragment owner;

    FeedPageListener(FeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageAttached() {
        Logger.v("onInitComplete===");
        if (owner.adapter != null) {
            owner.adapter.playAtPosition(owner.adapter.getCurrentPosition());
        }
    }

    @Override
    public void onLayoutComplete() {
        Logger.e("onLayoutComplete===");
    }

    @Override
    public void onPageReleased(boolean isNext, int position) {
        Logger.e("释放位置:" + position + " 下一页:" + isNext);
        // The page leaving the screen is reset, so it starts fresh when it is shown again.
        owner.adapter.resetAtPosition(position);
    }


    @Override
    public void onPageSelected(int position, boolean bottom) {
        Logger.e("选中位置:" + position + "  是否是滑动到底部:" + bottom);
        if (owner.likeAnimView.getVisibility() == View.VISIBLE) {
            owner.likeAnimView.setVisibility(View.GONE);
        }
        owner.adapter.playAtPosition(position);
        // Guards the stickers lookup against positions outside that list before reading the author
        // uid.
        if (position > -1 && position < owner.stickers.size() && owner.stickers.get(position) != null) {
            CoreManager.getCore(IPraiseCore.class).isPraised(owner.currentUid, owner.stickers.get(position).feed.uid);
        }
        if (bottom) {
            // Uses the fragment's pageIndex, which each successful response advances, so repeated
            // bottom hits request successive pages.
            owner.getMvpPresenter().requestFeedIndex(owner.pageIndex, 30);
        }
    }
}
