/*
 * Gesture handler for audio rows: a double tap sends a like only while the adapter's liked flag is
 * clear and always plays the like animation at the touch point, while a confirmed single tap off
 * emulators toggles the audio player and swaps the row's SVGA icon to match. The liked flag lives
 * on the adapter and is shared by every row's listener.
 */
package com.evdeza.star.feed.adapter;

import android.view.MotionEvent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.avroom.widget.RightActionView;
import com.evdeza.star.common.widget.inter.SimpleDoubleTapListener;
import com.evdeza.star.feed.MediaControllerProgress;
import com.evdeza.star.utils.SvgaUtils;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;

class AudioGestureListener extends SimpleDoubleTapListener {
    final UserDynamicAdapter adapter;
    final MediaControllerProgress progress;
    final BaseViewHolder holder;
    final Dynamic dynamic;
    final RightActionView view;

    AudioGestureListener(UserDynamicAdapter adapter, MediaControllerProgress progress, BaseViewHolder holder, Dynamic dynamic, RightActionView view) {
        this.adapter = adapter;
        this.progress = progress;
        this.holder = holder;
        this.dynamic = dynamic;
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The addLike call is skipped while the shared flag is set; setCurrentPosition reloads it
        // from the item and ActionViewCallback clears it, and the animation runs either way.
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
                if (progress != null) {
                    if (progress.isPlaying()) {
                        progress.pausePlayer();
                        SvgaUtils.playAsset((SVGAImageView) holder.getView(R.id.svga_audio_feed), "feed_index_audio_stop.svga");
                    } else {
                        SvgaUtils.playAsset((SVGAImageView) holder.getView(R.id.svga_audio_feed), "feed_release_audio_play.svga");
                        progress.startPlayer();
                    }
                }
            }
        }
        // Returns true even when the base class rejects the tap, so the event is always consumed.
        return true;
    }
}
