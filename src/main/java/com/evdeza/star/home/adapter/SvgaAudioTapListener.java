/*
 * Gesture listener for audio rows that mirrors the video one. A double tap sends a like only while
 * isLiked is false and always plays the like animation. A confirmed single tap toggles the player
 * through the controller and switches the SVGA between its stop and play animations.
 */
package com.evdeza.star.home.adapter;

import android.view.MotionEvent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.common.widget.inter.SimpleDoubleTapListener;
import com.evdeza.star.feed.MediaControllerProgress;
import com.evdeza.star.utils.SvgaUtils;
import com.evdeza.xchat_core.feed.bean.FeedBean;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;

class SvgaAudioTapListener extends SimpleDoubleTapListener {
    SvgaAudioTapListener(HomeFeedAdapter adapter, MediaControllerProgress progress, BaseViewHolder holder, FeedBean bean) {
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
        // Unlike the video listener, this one also checks for a null controller. If the base
        // listener rejects the tap or the device is an emulator, nothing toggles, yet true is
        // still returned.
        if (super.onSingleTapConfirmed(e) && !adapter.isEmulator && null != progress) {
            if (progress.isPlaying()) {
                progress.pausePlayer();
                SvgaUtils.play((SVGAImageView) holder.getView(R.id.svga_audio_feed), "feed_index_audio_stop.svga");
            } else {
                // On resume the play animation starts before the player. The pause branch does the
                // reverse: the player pauses first, then the stop animation plays.
                SvgaUtils.play((SVGAImageView) holder.getView(R.id.svga_audio_feed), "feed_release_audio_play.svga");
                progress.startPlayer();
            }
        }
        return true;
    }

    final HomeFeedAdapter adapter;
    final MediaControllerProgress progress;
    final BaseViewHolder holder;
    final FeedBean feed;
}
