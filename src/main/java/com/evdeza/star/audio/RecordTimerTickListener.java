/*
 * Advances the activity's recordSeconds on each chronometer tick and stops the recorder once it
 * passes 10. Otherwise it shows the count as 00:ss.
 */
package com.evdeza.star.audio;

import android.widget.Chronometer;

class RecordTimerTickListener implements Chronometer.OnChronometerTickListener {
    final AudioRecordActivity activity;

    RecordTimerTickListener(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // 设置当前为 base ,需要此标识位
        if (activity.recordSeconds == -1) {
            activity.recordSeconds = chronometer.getBase();
        } else {
            activity.recordSeconds++;
        }

        // 超过最长录音时长，停止录音
        if (activity.recordSeconds > 10) {
            activity.audioRecorder.stopRecord(false);
            return;
        }
        // 更新显示
        String ss = (activity.recordSeconds < 10) ? "00:0" + activity.recordSeconds : ("00:" + activity.recordSeconds);
        chronometer.setText(ss);

    }
}
