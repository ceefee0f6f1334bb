/*
 * Gesture handler for video rows: a double tap calls addLike only while the adapter's shared liked
 * flag is clear and always plays the like animation, and a confirmed single tap off emulators
 * pauses or resumes the player.
 */
package com.evdeza.star.feed.adapter;

import android.view.MotionEvent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.avroom.widget.RightActionView;
import com.evdeza.star.common.widget.inter.SimpleDoubleTapListener;
import com.evdeza.star.feed.MediaControllerProgress;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

class VideoGestureListener extends SimpleDoubleTapListener {
    final UserDynamicAdapter adapter;
    final MediaControllerProgress progress;
    final BaseViewHolder holder;
    final Dynamic dynamic;
    final RightActionView view;

    VideoGestureListener(UserDynamicAdapter adapter, MediaControllerProgress progress, BaseViewHolder holder, Dynamic dynamic, RightActionView view) {
        this.adapter = adapter;
        this.progress = progress;
        this.holder = holder;
        this.dynamic = dynamic;
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!adapter.liked) {
            CoreManager2.getCore(IPraiseCore.class).addLike(dynamic.id);
            adapter.liked = true;
        }
        view.showLikeAnimation((int) e.getX(), (int) e.getY());
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (super.onSingleTapConfirmed(e)) {
            if (!adapter.isEmulator) {
                // progress is used without a null check, so the video layout must supply
                // controller_progress.
                if (progress.isPlaying()) {
                    progress.pausePlayer();
                    // The stop icon is shown while paused and hidden again when playback resumes.
                    holder.setGone(R.id.iv_stop, true);
                } else {
                    progress.startPlayer();
                    holder.setGone(R.id.iv_stop, false);
                }
            }
        }
        // True is returned whether or not the tap was handled, so the event is always consumed.
        return true;
    }
}
