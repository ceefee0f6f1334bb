/*
 * Receives audio recorder events for FeedRecordAudioActivity. It updates the timer and the state
 * fields directly, and posts view changes to the UI thread through the Record*Runnable classes.
 * Start sets isRecording and audioPath before posting its UI runnable. Success and max-time stop
 * the timer before posting theirs. Failure chooses its message from isRecording.
 */
package com.evdeza.star.feed;

import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.orhanobut.logger.Logger;

import java.io.File;

class RecordCallback implements IAudioRecordCallback {
    final FeedRecordAudioActivity activity;

    RecordCallback(FeedRecordAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordReady() {
        activity.runOnUiThread(new RecordReadyRunnable(this));
    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        activity.startRecordTimer();
        activity.isRecording = true;
        activity.audioPath = audioFile.getAbsolutePath();
        Logger.e("audioFilePath = " + activity.audioPath + " recordType=" + recordType.getFileSuffix());
        activity.runOnUiThread(new RecordStartRunnable(this));
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        activity.stopRecordTimer();
        activity.runOnUiThread(new RecordSuccessRunnable(this));
    }

    @Override
    public void onRecordFail() {
        activity.stopRecordTimer();
        // When isRecording is true, recording had begun, so a generic retry message is shown;
        // otherwise the failure came before start, and the microphone-busy message appears only
        // when isMicAvailable returns true.
        if (activity.isRecording) {
            activity.toast("录音失败，请重试");
        } else {
            if (activity.isMicAvailable()) {
                activity.toast("录音失败，请检查麦克风是否被占用");
            }
        }
    }

    @Override
    public void onRecordCancel() {

    }

    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        Logger.e("maxTime = " + maxTime);
        activity.stopRecordTimer();
        activity.runOnUiThread(new RecordMaxTimeRunnable(this));
    }
}
