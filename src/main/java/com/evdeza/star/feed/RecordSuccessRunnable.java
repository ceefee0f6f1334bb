/*
 * Handles a finished recording on the UI thread. It either discards the recording as too short, or
 * shows the same finished state as RecordMaxTimeRunnable: elapsed time against 01:00, the finished
 * animation, hasRecording set, and only play plus the preview operations visible.
 */
package com.evdeza.star.feed;

import android.view.View;

import com.evdeza.star.utils.SvgaUtils;

class RecordSuccessRunnable implements Runnable {
    final RecordCallback callback;

    RecordSuccessRunnable(RecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Recordings under 5 seconds are reset and a too-short tip is shown; for example, 4
        // seconds is discarded, while 5 is kept and displays 00:05/01:00.
        if (callback.activity.recordSeconds < 5) {
            callback.activity.resetRecording();
            callback.activity.showTooShortTip();
        } else {
            if (callback.activity.recordSeconds >= 60) {
                callback.activity.timeText.setText("01:00/01:00");
            } else if (callback.activity.recordSeconds >= 10) {
                callback.activity.timeText.setText("00:" + callback.activity.recordSeconds + "/01:00");
            } else {
                callback.activity.timeText.setText("00:0" + callback.activity.recordSeconds + "/01:00");
            }
            callback.activity.tipsText.setText("录制完成点击播放");
            SvgaUtils.loadAsset(callback.activity.svgaView, "feed_index_audio_stop.svga");
            // 显示预览操作
            callback.activity.hasRecording = true;
            callback.activity.operationLayout.setVisibility(View.VISIBLE);
            callback.activity.startButton.setVisibility(View.GONE);
            callback.activity.stopButton.setVisibility(View.GONE);
            callback.activity.playButton.setVisibility(View.VISIBLE);
            callback.activity.stopPlayButton.setVisibility(View.GONE);
        }
    }
}
