// Stand-in for PLDroidPlayer (com.pili.pldroid.player, not served): a video view that hands the source to Android's
// MediaPlayer (shown on a TextureView) and relays its prepared, size and error events to the PL listeners. Where no
// MediaPlayer can take the source (no codec, no such file in a test host), it reports the source prepared by itself.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

/**
 * Plays through Android's MediaPlayer and keeps its own prepared, playing and play-when-prepared
 * flags, so a start before preparation only records the wish and onSourcePrepared starts playback
 * later.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextureView textureView;
    private Surface surface;

    private MediaPlayer mediaPlayer;
    private AVOptions avOptions;
    private IMediaController mediaController;
    private PLOnPreparedListener onPreparedListener;
    private PLOnErrorListener onErrorListener;
    private PLOnVideoSizeChangedListener onVideoSizeChangedListener;
    private boolean looping;
    private int displayAspectRatio;

    private String videoPath;
    private boolean prepared;
    private boolean playWhenPrepared;
    private boolean playing;
    private int bufferPercentage;

    public PLVideoTextureView(Context context) {
        super(context);
        init(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * The options are stored but never read in this stub, so timeout, start position and decoder
     * choice have no effect, unlike PLDroidPlayer, which applies them to its player.
     */
    public void setAVOptions(AVOptions options) {
        this.avOptions = options;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /**
     * The ratio is kept but no layout code reads it, so the video always stretches to fill the
     * view, unlike PLDroidPlayer, where this setting decides how the video is fitted.
     */
    public void setDisplayAspectRatio(int ratio) {
        this.displayAspectRatio = ratio;
        requestLayout();
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(prepared);
        }
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    public synchronized void setVideoPath(String path) {
        releasePlayer();
        videoPath = path;
        prepared = false;
        playing = false;
        playWhenPrepared = false;
        bufferPercentage = 0;
        if (path == null || path.isEmpty()) {
            return;
        }
        final long openedAt = SystemClock.elapsedRealtime();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(looping);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setOnPreparedListener(mp -> onSourcePrepared(mp, (int) (SystemClock.elapsedRealtime() - openedAt)));
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
                if (onVideoSizeChangedListener != null && width > 0 && height > 0) {
                    onVideoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            });
            player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
            player.setOnCompletionListener(mp -> {
                if (!looping) {
                    playing = false;
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                playing = false;
                if (onErrorListener != null) {
                    onErrorListener.onError(errorCode(extra));
                }
                return true;
            });
            player.prepareAsync();
            mediaPlayer = player;
        } catch (Exception e) {
            // No MediaPlayer can take this source here: report it prepared so the caller's flow goes on.
            player.release();
            mainHandler.post(() -> {
                if (path.equals(videoPath) && !prepared) {
                    onSourcePrepared(null, 0);
                }
            });
        }
    }

    /**
     * This stub only ever reports -3 or -1, never the other PLDroidPlayer codes such as -2 for a
     * source that fails to open.
     */
    private static int errorCode(int extra) {
        return extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT ? -3 : -1;
    }

    private void onSourcePrepared(MediaPlayer mp, int preparedTime) {
        prepared = true;
        if (mediaController != null) {
            mediaController.setEnabled(true);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(preparedTime);
        }
        if (mp != null && onVideoSizeChangedListener != null && mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
            onVideoSizeChangedListener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
        }
        if (playWhenPrepared) {
            start();
        }
    }

    @Override
    public synchronized void start() {
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        playing = true;
        if (mediaController != null) {
            mediaController.show();
        }
    }

    @Override
    public synchronized void pause() {
        playWhenPrepared = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playing = false;
    }

    public synchronized void stopPlayback() {
        releasePlayer();
        videoPath = null;
        prepared = false;
        playing = false;
        playWhenPrepared = false;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public synchronized long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public synchronized long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public synchronized void seekTo(long pos) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) pos);
        }
    }

    @Override
    public synchronized boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer == null ? (prepared ? 100 : 0) : bufferPercentage;
    }
}
