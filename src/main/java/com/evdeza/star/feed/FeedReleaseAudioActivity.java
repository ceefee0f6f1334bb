/*
 * Publishes a recorded clip whose path and duration arrive as extras from start(). The user can
 * play or stop the clip, type a description and release it. Release uploads the file through the
 * base class's uploadFilePath; onFileUploaded then asks the presenter to publish type 2 with the
 * uploaded URL and the description. onReleasePrepared is the failure path here. Back always asks
 * before leaving, through ReleaseAudioOkListener.
 */
package com.evdeza.star.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.utils.JsonUtils;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布音频动态：试听录好的音频，填写描述（最多 30 字），上传后以类型 2 发布
 */
public class FeedReleaseAudioActivity extends FeedReleaseDynamicBaseActivity implements View.OnClickListener {
    /**
     * These keys must be the same in start() and onCreate().
     */
    private static final String EXTRA_AUDIO_PATH = "audio_path";
    private static final String EXTRA_AUDIO_SECONDS = "audio_seconds";

    EditText descriptionEdit;
    TextView wordCountText;
    PLVideoTextureView player;
    private String audioPath;

    public static void start(Context context, String audioPath, int seconds) {
        Intent intent = new Intent(context, FeedReleaseAudioActivity.class);
        intent.putExtra(EXTRA_AUDIO_PATH, audioPath);
        intent.putExtra(EXTRA_AUDIO_SECONDS, seconds);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_release_audio);
        audioPath = getIntent().getStringExtra(EXTRA_AUDIO_PATH);
        // Without the extra the duration is 0 and the label reads 0".
        int seconds = getIntent().getIntExtra(EXTRA_AUDIO_SECONDS, 0);
        descriptionEdit = findViewById(R.id.et_discribe);
        wordCountText = findViewById(R.id.tv_write_num);
        player = findViewById(R.id.audio_player);
        TextView durationText = findViewById(R.id.tv_audio_duration);
        // Seconds followed by a double-quote mark, for example 15 gives 15".
        durationText.setText(seconds + "\"");
        player.setOnPreparedListener(new ReleaseAudioPreparedListener(this));
        player.setOnErrorListener(new ReleaseAudioErrorListener(this));
        descriptionEdit.addTextChangedListener(new ReleaseAudioTextWatcher(this));
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_release).setOnClickListener(this);
        findViewById(R.id.iv_play).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.iv_play:
                // The play button toggles: it stops a playing clip and otherwise prepares the
                // file, and ReleaseAudioPreparedListener starts it.
                if (player.isPlaying()) {
                    player.stopPlayback();
                } else if (!TextUtils.isEmpty(audioPath)) {
                    // 准备好后由 ReleaseAudioPreparedListener 开始播放
                    player.setVideoPath(audioPath);
                }
                break;
            case R.id.tv_release:
                // Without a path, release does nothing.
                if (TextUtils.isEmpty(audioPath)) {
                    return;
                }
                // Playback is stopped before the upload starts.
                player.stopPlayback();
                // 结果回到 onFileUploaded / onReleasePrepared
                uploadFilePath(audioPath);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        getDialogManager().showOkCancelDialog(getString(R.string.feed_audio_give_up_release), true,
                new ReleaseAudioOkListener(this));
    }

    @Override
    protected void onFileUploaded(String url) {
        // The single URL is put in a one-element list and serialized with JsonUtils, the form the
        // presenter's release call takes.
        List<String> uriPaths = new ArrayList<>();
        uriPaths.add(url);
        // The last argument is an empty string.
        getMvpPresenter().releaseFeed(2, JsonUtils.toJson(uriPaths), descriptionEdit.getText().toString(), "");
    }

    /**
     * 上传失败
     */
    @Override
    protected void onReleasePrepared() {
        hideProgressDialog();
        toast("音频上传失败");
    }

    @Override
    protected void onDestroy() {
        // Stops playback so the player does not keep running after the screen closes.
        player.stopPlayback();
        super.onDestroy();
    }
}
