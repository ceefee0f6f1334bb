/*
 * Double-tap listener for image rows. The first double tap sends a like for the feed id and sets
 * the adapter's shared isLiked flag, and every double tap plays the like animation at the touch
 * point.
 */
package com.evdeza.star.home.adapter;

import android.view.MotionEvent;

import com.evdeza.star.common.widget.inter.SimpleDoubleTapListener;
import com.evdeza.xchat_core.feed.bean.FeedBean;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

class FeedLikeDoubleTapListener extends SimpleDoubleTapListener {
    final HomeFeedAdapter adapter;
    final FeedBean feed;

    FeedLikeDoubleTapListener(HomeFeedAdapter adapter, FeedBean bean) {
        this.adapter = adapter;
        feed = bean;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Later double taps skip the like until convert, playAtPosition or RightActionCallback
        // changes the flag.
        if (!adapter.isLiked) {
            CoreManager2.getCore(IPraiseCore.class).addLike(feed.id);
            adapter.isLiked = true;
        }
        adapter.feedFragment.showLikeAnimation((int) e.getX(), (int) e.getY());
        return super.onDoubleTap(e);
    }
}
