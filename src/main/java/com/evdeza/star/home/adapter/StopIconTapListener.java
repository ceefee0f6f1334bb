/*
 * Gesture listener for video rows. A double tap sends a like only while isLiked is false and
 * always plays the like animation at the touch point. A confirmed single tap toggles the player
 * through the controller and shows the stop icon while paused. It shares isLiked and isEmulator
 * with the adapter.
 */
package com.evdeza.star.home.adapter;

import android.view.MotionEvent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.common.widget.inter.SimpleDoubleTapListener;
import com.evdeza.star.feed.MediaControllerProgress;
import com.evdeza.xchat_core.feed.bean.FeedBean;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

class StopIconTapListener extends SimpleDoubleTapListener {
    StopIconTapListener(HomeFeedAdapter adapter, MediaControllerProgress progress, BaseViewHolder holder, FeedBean bean) {
        this.adapter = adapter;
        this.progress = progress;
        this.holder = holder;
        feed = bean;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!adapter.isLiked) {
            CoreManager2.getCore(IPraiseCore.class).addLike(feed.id);
            adapter.isLiked = true;
        }
        adapter.feedFragment.showLikeAnimation((int) e.getX(), (int) e.getY());
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The toggle runs only when the base listener accepts the tap and the device is not an
        // emulator. True is returned either way, so the tap is consumed.
        if (super.onSingleTapConfirmed(e) && !adapter.isEmulator) {
            if (progress.isPlaying()) {
                progress.pausePlayer();
                // Here setGone(…, true) makes the stop icon visible, matching what pauseAtPosition
                // shows.
                holder.setGone(R.id.iv_stop, true);
            } else {
                progress.startPlayer();
                holder.setGone(R.id.iv_stop, false);
            }
        }
        return true;
    }

    final HomeFeedAdapter adapter;
    final MediaControllerProgress progress;
    final BaseViewHolder holder;
    final FeedBean feed;
}
