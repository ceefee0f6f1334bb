/*
 * Puts the recording screen into its in-progress state on the UI thread: the tip asks the user to
 * tap to finish, and only the stop button stays visible.
 */
package com.evdeza.star.feed;

import android.view.View;

class RecordStartRunnable implements Runnable {
    final RecordCallback callback;

    RecordStartRunnable(RecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.tipsText.setText("点击结束");
        callback.activity.startButton.setVisibility(View.GONE);
        callback.activity.stopButton.setVisibility(View.VISIBLE);
        callback.activity.playButton.setVisibility(View.GONE);
        callback.activity.stopPlayButton.setVisibility(View.GONE);
    }
}
