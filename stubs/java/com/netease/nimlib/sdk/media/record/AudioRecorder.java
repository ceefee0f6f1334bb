// Stand-in for the NetEase IM SDK (not served): records a voice message from the microphone with the
// device's MediaRecorder into the app's cache, up to maxDuration seconds, reporting to the callback.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class AudioRecorder {
    public static final int DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND = 120;

    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                callback.onRecordReachedMaxTime(maxDuration);
            }
        }
    };

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context.getApplicationContext();
        this.recordType = recordType;
        this.maxDuration = maxDuration > 0 ? maxDuration : DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        file = new File(context.getCacheDir(), "nim_audio_" + System.currentTimeMillis() + recordType.getFileSuffix());
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (recordType == RecordType.AAC) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            callback.onRecordFail();
            return;
        }
        startTime = System.currentTimeMillis();
        callback.onRecordStart(file, recordType);
        handler.postDelayed(maxTimeReached, maxDuration * 1000L);
    }

    /** Ends the recording: cancel drops the file, else the callback gets the file and its length in ms. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        long length = System.currentTimeMillis() - startTime;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        release();
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else if (ok) {
            callback.onRecordSuccess(file, length, recordType);
        } else {
            callback.onRecordFail();
        }
    }

    /** Same as completeRecord (AudioRecordActivity's timer ends a recording this way). */
    public void stopRecord(boolean cancel) {
        completeRecord(cancel);
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void destroyAudioRecorder() {
        completeRecord(true);
    }

    private void release() {
        handler.removeCallbacks(maxTimeReached);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
