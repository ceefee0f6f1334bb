/*
 * Seek bar listener for MediaControllerProgress, whose bar runs from 0 to 1000 and is scaled to
 * the media duration. With autoShow the player seeks while the user drags, debounced through
 * SeekRunnable. Without it, only one seek is made when the finger lifts.
 */
package com.evdeza.star.feed;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * 进度条拖动事件
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final MediaControllerProgress controller;

    ProgressSeekListener(MediaControllerProgress controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (!fromuser) {
            return;
        }
        // For example, a 60,000 ms duration at progress 250 gives 15,000 ms.
        long newposition = (controller.duration * progress) / 1000L;
        MediaControllerProgress.formatTime(newposition);

        if (controller.autoShow) {

            // Each move cancels the pending seek, so only a position held for 200 ms is applied.
            controller.handler.removeCallbacks(controller.fadeRunnable);


            controller.fadeRunnable = new SeekRunnable(this, newposition);
            controller.handler.postDelayed(controller.fadeRunnable, 200);
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        controller.dragging = true;


        // 3,600,000 ms keeps the controls up for an hour so they stay visible during the drag. The
        // refresh loop is stopped so progress updates do not move the thumb.
        controller.show(3600000);

        controller.handler.removeMessages(2);
        if (controller.autoShow)
            controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {

        if (!controller.autoShow)
            controller.mPlayer.seekTo((controller.duration * bar.getProgress()) / 1000L);

        controller.show(MediaControllerProgress.timeout);


        controller.handler.removeMessages(2);
        // Audio is unmuted on release whether or not autoShow is set, and the progress loop
        // resumes one second later.
        controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        controller.dragging = false;
        controller.handler.sendEmptyMessageDelayed(2, 1000);
    }
}
