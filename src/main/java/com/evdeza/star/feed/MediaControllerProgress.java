/*
 * A progress-bar media controller that inflates a seek bar and mirrors the attached player's
 * position and buffering on a 0–1000 scale. It routes key, touch and trackball input to play,
 * pause and show. show() makes the view visible on its first call, then on every call posts
 * message 2 to MediaControllerHandler and a delayed message 1 after the timeout. updateProgress
 * reads the player and caches its duration. setMediaPlayer must be called before key events
 * arrive, since dispatchKeyEvent uses mPlayer without a null check.
 */
package com.evdeza.star.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.pili.pldroid.player.IMediaController;
import com.evladex.star.R;

import java.util.Locale;

public class MediaControllerProgress extends FrameLayout implements IMediaController {

    /**
     * This field is static, so it is shared by every instance; once setAnchorView(null) sets it to
     * 0, show() calls that use it schedule no delayed message.
     */
    static int timeout = 3000;
    IMediaController.MediaPlayerControl mPlayer;
    private ProgressBar progressBar;
    AudioManager audioManager;
    boolean showing;
    private Context context;
    private View anchorView;
    private boolean locked = false;
    boolean autoShow = true;
    /**
     * While this is true, updateProgress returns 0 without touching the bar, so playback position
     * does not overwrite the user's drag.
     */
    boolean dragging;
    long duration;
    Runnable fadeRunnable;
    @SuppressLint("HandlerLeak")
    Handler handler = new MediaControllerHandler(this);

    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);

    public MediaControllerProgress(Context context) {
        this(context, null);
    }

    public MediaControllerProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaControllerProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        initViews();
    }

    /**
     * Truncates to whole seconds and adds an hours field only when needed: 3725000 ms gives 3725
     * s, which becomes 01:02:05, while 65000 ms becomes 01:05.
     */
    static String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Play/pause toggles only on the first key-down, so a held key or the key-up does not
        // toggle again; the stop key is consumed for every action and only ever pauses.
        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            togglePlayPause();
            show(timeout);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            hide();
            return true;
        } else {
            // Any other key restarts the show timer before normal dispatch.
            show(timeout);
            return super.dispatchKeyEvent(event);
        }
    }

    private void togglePlayPause() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    private void initViews() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        inflate.inflate(R.layout.layout_feed_progress, this, true);
        progressBar = findViewById(R.id.player_seek);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekListener);
                seeker.setThumbOffset(1);
            }
            // The bar works on a fixed 0–1000 scale, and updateProgress converts both position and
            // buffer percentage into it.
            progressBar.setMax(1000);
            progressBar.setEnabled(!locked);
        }
    }

    /**
     * Returns 0 without a player or during a drag; otherwise it scales the position against the
     * duration, e.g. 30000 of 120000 sets progress to 250, and it skips the primary bar when the
     * duration is not positive.
     */
    final long updateProgress() {
        if (mPlayer == null || dragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // A buffer percentage of 0–100 times 10 fits the 1000 scale, e.g. 40% gives 400.
            progressBar.setSecondaryProgress(percent * 10);
        }

        this.duration = duration;
        return position;
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    public void pausePlayer() {
        if (mPlayer != null) {
            mPlayer.pause();
            show(timeout);
        }
    }

    public void startPlayer() {
        if (mPlayer != null) {
            mPlayer.start();
            show(timeout);
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        show(timeout);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(timeout);
        return false;
    }

    @Override
    public void setAnchorView(View view) {
        anchorView = view;
        if (anchorView == null) {
            timeout = 0;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (progressBar != null) {
            // While locked, the bar keeps its enabled state; the container itself is updated
            // either way.
            if (!locked) {
                progressBar.setEnabled(enabled);
            }
        }
        super.setEnabled(enabled);
    }

    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl player) {
        mPlayer = player;
    }

    @Override
    public void show(int timeout) {
        // Visibility and the showing flag change only on the first call; later calls just post the
        // refresh and restart the timer.
        if (!showing) {
            if (anchorView != null && anchorView.getWindowToken() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    anchorView.setSystemUiVisibility(View.VISIBLE);
                }
            }
            setVisibility(VISIBLE);
            showing = true;
        }

        // 2: refresh progress, 1: fade out
        handler.sendEmptyMessage(2);
        // Removing any pending message 1 first makes each call restart the countdown instead of
        // stacking messages; a timeout of 0 leaves an existing pending message in place and adds
        // none.
        if (timeout != 0) {
            handler.removeMessages(1);
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }


    @Override
    public void show() {
        // Uses the shared static timeout, not a per-call value.
        show(timeout);
    }

}
