/*
 * Puts the recording screen into its ready state on the UI thread: the maximum-time label, a tip
 * that recordings must exceed five seconds, the preview operations hidden, and only the start
 * button shown.
 */
package com.evdeza.star.feed;

import android.view.View;

class RecordReadyRunnable implements Runnable {
    final RecordCallback callback;

    RecordReadyRunnable(RecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.timeText.setText(callback.activity.maxTimeText);
        callback.activity.tipsText.setText("点击开始录音，需大于5秒");
        callback.activity.operationLayout.setVisibility(View.GONE);
        callback.activity.startButton.setVisibility(View.VISIBLE);
        callback.activity.stopButton.setVisibility(View.GONE);
        callback.activity.playButton.setVisibility(View.GONE);
        callback.activity.stopPlayButton.setVisibility(View.GONE);
    }
}
