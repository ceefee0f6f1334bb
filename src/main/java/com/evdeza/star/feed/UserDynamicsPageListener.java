/*
 * Page listener that keeps UserDynamicsActivity's adapter in step with a paged feed view.
 * Attaching re-applies the adapter's current position, and releasing a page resets the video at
 * that position. Selecting a page records the position and then queries the praise core with
 * currentUid and the selected dynamic's uid.
 */
package com.evdeza.star.feed;

import com.evdeza.views.tiktok.PageChangeListener;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

class UserDynamicsPageListener implements PageChangeListener {

    final UserDynamicsActivity activity;

    UserDynamicsPageListener(UserDynamicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageAttached() {
        Logger.i("onInitComplete===");
        activity.adapter.setCurrentPosition(activity.adapter.getCurrentPosition());
    }

    @Override
    public void onLayoutComplete() {
        Logger.i("onLayoutComplete===");
    }

    @Override
    public void onPageReleased(boolean isNext, int position) {
        Logger.i("释放位置:" + position + " 下一页:" + isNext);
        activity.adapter.resetVideoAt(position);
    }

    @Override
    public void onPageSelected(int position, boolean b) {
        Logger.i("选中位置:" + position + "  是否是滑动到底部:" + b);
        activity.adapter.setCurrentPosition(position);
        // The bounds and null checks skip the praise query for a position outside dynamics, such
        // as -1.
        if (position > -1 && position < activity.dynamics.size() && activity.dynamics.get(position) != null) {
            CoreManager2.getCore(IPraiseCore.class).isPraised(activity.currentUid, activity.dynamics.get(position).uid);
        }
    }
}
