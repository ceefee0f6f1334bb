/*
 * Records an AAC clip of up to MAX_SECONDS through the NIM AudioRecorder. It lets the user play
 * the clip back with a PLVideoTextureView, record again, or pass the file on to
 * FeedReleaseAudioActivity. The recorder reports to RecordCallback, and the player reports to the
 * prepared and error listener classes. These helpers read and change the package-private fields
 * (views, audioPath, recordSeconds, isRecording, hasRecording), so the state is shared between
 * them and this activity. A main-thread Handler counts seconds while recording, and the start,
 * stop, time-limit and reset paths all end in RecordReadyRunnable or in the recorder callback.
 */
package com.evdeza.star.feed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.utils.StorageUtils;
import com.evdeza.star.utils.SvgaUtils;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.opensource.svgaplayer.SVGAImageView;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.evladex.star.R;

/**
 * 录制音频动态：5～60 秒，录完可以试听、重录，下一步进入 FeedReleaseAudioActivity 填写描述并发布。
 * 录音状态的界面切换在 RecordCallback 及其 Runnable 里。
 */
public class FeedRecordAudioActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 最长录音时长（秒）
     */
    private static final int MAX_SECONDS = 60;

    final String maxTimeText = "01:00";

    TextView timeText;
    TextView tipsText;
    SVGAImageView svgaView;
    View operationLayout;
    View startButton;
    View stopButton;
    View playButton;
    View stopPlayButton;
    PLVideoTextureView player;

    /**
     * 录音文件；取消时由 RecordAudioOkListener 删除
     */
    String audioPath = "";
    /**
     * Counted by timerTick and passed to the release page as the clip's duration.
     */
    int recordSeconds;
    /**
     * Together with hasRecording, decides whether Back asks for confirmation before leaving.
     */
    boolean isRecording;
    boolean hasRecording;

    private AudioRecorder audioRecorder;
    private RecordCallback recordCallback;
    /**
     * Created during activity construction on the main thread, so ticks run on the main thread and
     * can update views.
     */
    private final Handler timerHandler = new Handler();
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // Example: the tenth tick shows "00:10/01:00", the ninth "00:09/01:00".
            recordSeconds++;
            timeText.setText((recordSeconds < 10 ? "00:0" : "00:") + recordSeconds + "/01:00");
            if (recordSeconds >= MAX_SECONDS) {
                // 到达最长时长：结束录音（结果由 onRecordSuccess 回来）
                audioRecorder.completeRecord(false);
            } else {
                // Rescheduled only below the limit, so ticking stops once the recording is
                // completed at the limit.
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedRecordAudioActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_record_audio);
        timeText = findViewById(R.id.tv_time);
        tipsText = findViewById(R.id.tv_tips);
        svgaView = findViewById(R.id.svga_audio);
        operationLayout = findViewById(R.id.layout_operation);
        startButton = findViewById(R.id.iv_start);
        stopButton = findViewById(R.id.iv_stop);
        playButton = findViewById(R.id.iv_play);
        stopPlayButton = findViewById(R.id.iv_stop_play);
        player = findViewById(R.id.audio_player);
        player.setOnPreparedListener(new RecordAudioPreparedListener(this));
        player.setOnErrorListener(new RecordAudioErrorListener(this));

        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        stopPlayButton.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_rerecord).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);

        recordCallback = new RecordCallback(this);
        audioRecorder = new AudioRecorder(this, RecordType.AAC, MAX_SECONDS, recordCallback);
        // Puts the screen into the ready-to-record state right away, the same step resetRecording
        // uses.
        new RecordReadyRunnable(recordCallback).run();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start:
                checkPermission(() -> {
                    // The counters are reset before the recorder starts, so a retry does not carry
                    // over the old duration.
                    recordSeconds = 0;
                    isRecording = false;
                    SvgaUtils.loadAsset(svgaView, "feed_release_audio_play.svga");
                    audioRecorder.startRecord();
                }, R.string.ask_again, Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.iv_stop:
                // The result comes back through RecordCallback, as it does at the time limit.
                audioRecorder.completeRecord(false);
                break;
            case R.id.iv_play:
                // With no recording yet, the play button does nothing.
                if (!TextUtils.isEmpty(audioPath)) {
                    // 准备好后由 RecordAudioPreparedListener 开始播放
                    player.setVideoPath(audioPath);
                }
                break;
            case R.id.iv_stop_play:
                player.stopPlayback();
                // Puts the play button back in place of the stop-play button.
                stopPlayButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_rerecord:
                resetRecording();
                break;
            case R.id.tv_next:
                // Only a finished recording can go on, and playback is stopped before the screen
                // leaves.
                if (hasRecording) {
                    player.stopPlayback();
                    FeedReleaseAudioActivity.start(this, audioPath, recordSeconds);
                    // 文件交给发布页，这里不再删除
                    audioPath = "";
                    finish();
                }
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Confirmation is needed while recording or while holding a clip; RecordAudioOkListener
        // handles the confirmed case.
        if (isRecording || hasRecording) {
            getDialogManager().showOkCancelDialog(getString(R.string.feed_audio_give_up), true,
                    new RecordAudioOkListener(this));
        } else {
            finish();
        }
    }

    void startRecordTimer() {
        // Any pending tick is removed first, so repeated starts never run two timers that
        // double-count seconds.
        timerHandler.removeCallbacks(timerTick);
        timerHandler.postDelayed(timerTick, 1000);
    }

    /**
     * isRecording is left as it is: RecordCallback.onRecordFail reads it after stopping the timer.
     */
    void stopRecordTimer() {
        timerHandler.removeCallbacks(timerTick);
    }

    /**
     * 有录音权限却仍然录制失败，说明麦克风被别的应用占用
     */
    boolean isMicAvailable() {
        // Checks only whether RECORD_AUDIO is granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 丢弃当前录音，回到待录制状态
     */
    void resetRecording() {
        // Timer and playback are stopped before the file is deleted, so neither keeps working on a
        // clip that is gone.
        stopRecordTimer();
        player.stopPlayback();
        if (!TextUtils.isEmpty(audioPath)) {
            StorageUtils.deleteFile(audioPath);
            audioPath = "";
        }
        recordSeconds = 0;
        isRecording = false;
        hasRecording = false;
        svgaView.stopAnimation();
        new RecordReadyRunnable(recordCallback).run();
    }

    void showTooShortTip() {
        toast(R.string.feed_audio_too_short);
    }

    @Override
    protected void onDestroy() {
        timerHandler.removeCallbacks(timerTick);
        // An unfinished recording is completed with true, unlike the false used by the stop button
        // and the time limit. The tick is removed first so it cannot call the recorder after it is
        // destroyed.
        if (audioRecorder.isRecording()) {
            audioRecorder.completeRecord(true);
        }
        audioRecorder.destroyAudioRecorder();
        player.stopPlayback();
        super.onDestroy();
    }
}
