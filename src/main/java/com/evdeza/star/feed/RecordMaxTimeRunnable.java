/*
 * Runs on the UI thread when the recorder reaches its time limit. It writes the elapsed time
 * against a fixed 01:00 total, switches to the finished animation, marks a recording as present,
 * and leaves only the play button and the preview operations visible.
 */
package com.evdeza.star.feed;

import android.view.View;

import com.evdeza.star.utils.SvgaUtils;

class RecordMaxTimeRunnable implements Runnable {
    final RecordCallback callback;

    RecordMaxTimeRunnable(RecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Single digits are zero-padded: 7 seconds gives 00:07/01:00, 23 gives 00:23/01:00, and 60
        // or more is shown as 01:00/01:00.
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
