// Stand-in for the NetEase IM SDK (not served): plays a voice file on the device's MediaPlayer and
// reports to an OnPlayListener.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class AudioPlayer {
    private static final long PROGRESS_INTERVAL = 500;

    private final Context context;
    private String path;
    private OnPlayListener listener;
    private MediaPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (listener != null) {
                    listener.onPlaying(player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AudioPlayer(Context context) {
        this(context, null, null);
    }

    public AudioPlayer(Context context, String path, OnPlayListener listener) {
        this.context = context.getApplicationContext();
        this.path = path;
        this.listener = listener;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    /** Starts playing on the given stream (AudioManager.STREAM_MUSIC...). */
    public void start(int audioStreamType) {
        stopInternal();
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(audioStreamType);
            player.setDataSource(path);
            player.setOnPreparedListener(mp -> {
                if (listener != null) {
                    listener.onPrepared();
                }
                mp.start();
                handler.post(progress);
            });
            player.setOnCompletionListener(mp -> {
                stopInternal();
                if (listener != null) {
                    listener.onCompletion();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                stopInternal();
                if (listener != null) {
                    listener.onError("play error " + what);
                }
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            stopInternal();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public void start() {
        start(AudioManager.STREAM_MUSIC);
    }

    public void stop() {
        if (player != null) {
            stopInternal();
            if (listener != null) {
                listener.onInterrupt();
            }
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    private void stopInternal() {
        handler.removeCallbacks(progress);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            player.release();
            player = null;
        }
    }
}
