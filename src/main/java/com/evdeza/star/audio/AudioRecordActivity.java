/*
 * Drives a NetEase AudioRecorder and AudioPlayer from three buttons. The record button toggles
 * recording, the listen button toggles playback of the last take, and re-record deletes that take.
 * This activity is the recorder callback, so recorder events move the UI between idle, recording
 * and result states and set audioPath and audioSeconds. The OK button returns those two values
 * through setResult. A chronometer shows elapsed time; it is stopped in the success, fail and
 * cancel callbacks and in onDestroy.
 */
package com.evdeza.star.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.utils.StorageUtils;
import com.evdeza.xchat_core.audio.AudioRecordPresenter;
import com.evdeza.xchat_core.audio.IAudioRecordView;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.evladex.star.R;

import java.io.File;

/**
 * 录制一段声音（最长 10 秒），可以试听、重录；确定后把文件路径和时长作为结果返回给打开它的页面。
 * 录音会和房间的语音冲突，所以在房间里时先询问是否退出房间。
 */
@PresenterBinding(AudioRecordPresenter.class)
public class AudioRecordActivity extends BaseMvpActivity<IAudioRecordView, AudioRecordPresenter>
        implements IAudioRecordView, IAudioRecordCallback, View.OnClickListener {
    /**
     * Result extra keys read by the caller: the file path as a String and the duration in seconds
     * as a long.
     */
    public static final String EXTRA_AUDIO_PATH = "audio_path";
    public static final String EXTRA_AUDIO_SECONDS = "audio_seconds";
    /**
     * Upper bound for the duration reported in the result.
     */
    private static final int MAX_SECONDS = 10;

    ImageView tryListenImage;
    /**
     * -1 before the first tick of a recording; RecordTimerTickListener then takes the chronometer base (0).
     */
    long recordSeconds = -1;
    AudioRecorder audioRecorder;

    private Chronometer chronometer;
    private TextView recordButton;
    private View resultLayout;
    private AudioPlayer audioPlayer;
    private String audioPath;
    private long audioSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        initTitleBar(getString(R.string.audio_record_title));
        chronometer = findViewById(R.id.chronometer);
        recordButton = findViewById(R.id.tv_record);
        tryListenImage = findViewById(R.id.iv_try_listen);
        resultLayout = findViewById(R.id.layout_result);
        chronometer.setOnChronometerTickListener(new RecordTimerTickListener(this));
        recordButton.setOnClickListener(this);
        tryListenImage.setOnClickListener(this);
        findViewById(R.id.tv_rerecord).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        resultLayout.setVisibility(View.GONE);

        // The recorder's maximum duration is MAX_SECONDS + 1 seconds; reaching it calls
        // onRecordReachedMaxTime.
        audioRecorder = new AudioRecorder(this, RecordType.AAC, MAX_SECONDS + 1, this);
        audioPlayer = new AudioPlayer(this);
        audioPlayer.setOnPlayListener(new AudioPlayListener(this));

        // A non-null current room means the user is still in a room; the dialog's answer is
        // handled by ExitRoomDialogListener.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            getDialogManager().showOkCancelDialog(getString(R.string.audio_record_exit_room), true,
                    new ExitRoomDialogListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record:
                // The same button stops a take in progress, and the UI then changes in the
                // recorder callbacks.
                if (audioRecorder.isRecording()) {
                    audioRecorder.stopRecord(false);
                } else {
                    // Recording starts only through checkPermission with RECORD_AUDIO.
                    checkPermission(() -> audioRecorder.startRecord(), R.string.ask_again, Manifest.permission.RECORD_AUDIO);
                }
                break;
            case R.id.iv_try_listen:
                // Tapping during playback stops it and restores the listen icon. Otherwise the
                // last take plays, and nothing happens before a successful recording.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                    tryListenImage.setImageResource(R.drawable.icon_try_listen);
                } else if (!TextUtils.isEmpty(audioPath)) {
                    audioPlayer.setDataSource(audioPath);
                    audioPlayer.start(AudioManager.STREAM_MUSIC);
                }
                break;
            case R.id.tv_rerecord:
                discardRecording();
                break;
            case R.id.tv_ok:
                // OK does nothing until onRecordSuccess has set audioPath.
                if (!TextUtils.isEmpty(audioPath)) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_AUDIO_PATH, audioPath);
                    data.putExtra(EXTRA_AUDIO_SECONDS, audioSeconds);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns to the state before recording: stops playback before deleting the take's file,
     * clears the path and duration so listen and OK do nothing, and hides the result controls.
     */
    private void discardRecording() {
        audioPlayer.stop();
        if (!TextUtils.isEmpty(audioPath)) {
            StorageUtils.deleteFile(audioPath);
        }
        audioPath = null;
        audioSeconds = 0;
        chronometer.setText("00:00");
        tryListenImage.setImageResource(R.drawable.icon_try_listen);
        resultLayout.setVisibility(View.GONE);
        recordButton.setText(R.string.audio_record_start);
    }

    @Override
    public void onRecordReady() {
    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        // Each new take restarts the tick counter and the chronometer base, so it does not
        // continue from the previous take.
        recordSeconds = -1;
        chronometer.setBase(0);
        chronometer.start();
        recordButton.setText(R.string.audio_record_stop);
        resultLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        chronometer.stop();
        audioPath = audioFile.getAbsolutePath();
        // audioLength is divided by 1000 and clamped to 1..MAX_SECONDS: 400 becomes 0 and then 1,
        // 10999 becomes 10, and 12000 becomes 12 and then 10.
        audioSeconds = Math.min(MAX_SECONDS, Math.max(1, audioLength / 1000));
        recordButton.setText(R.string.audio_record_start);
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordFail() {
        chronometer.stop();
        recordButton.setText(R.string.audio_record_start);
        toast("录音失败，请重试");
    }

    @Override
    public void onRecordCancel() {
        chronometer.stop();
        recordButton.setText(R.string.audio_record_start);
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        // Ends the take at the limit in the same way as a manual stop.
        audioRecorder.stopRecord(false);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer, player and recorder before the base class teardown.
        chronometer.stop();
        audioPlayer.stop();
        audioRecorder.destroyAudioRecorder();
        super.onDestroy();
    }
}
