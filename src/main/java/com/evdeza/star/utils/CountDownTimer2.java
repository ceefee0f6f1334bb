/*
 * Runs a one-second countdown on the main thread. start posts the tick Runnable, which reports the
 * formatted remaining time to the callback and the tick listener, subtracts one second and posts
 * itself again one second later. The running flag is shared by start, stop and the Runnable: stop
 * clears it and removes the pending post, and a tick that still runs afterwards returns without
 * reporting. The last report has finish true and the time "00:00", and it ends the loop.
 */
package com.evdeza.star.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * 每秒回调一次的倒计时，时间以 mm:ss（超过一小时为 HH:mm:ss）给出，结束时 finish 为 true。
 */
public class CountDownTimer2 {
    /**
     * This handler is bound to the main looper, so every tick and every listener call runs on the
     * UI thread, whatever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remainMillis;
    private boolean running;
    private CountdownCallback callback;
    private OnTickListener onTickListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // A tick reports finish once remainMillis is zero or less. A 3-second timer reports
            // 00:03, 00:02, 00:01 and then 00:00 with finish true: four reports over about three
            // seconds.
            boolean finish = remainMillis <= 0;
            // Math.max shows a negative remainder as 00:00. A negative remainder comes from a
            // constructor argument below zero.
            String time = format(Math.max(remainMillis, 0));
            if (callback != null) {
                callback.onTimeChanged(time, finish);
                callback.onStatusUpdate(time, finish);
            }
            if (onTickListener != null) {
                onTickListener.onTick(time, finish);
            }
            if (finish) {
                running = false;
                return;
            }
            // stop never resets remainMillis, so start after stop resumes from the stopped value.
            // start after a finish reports finish again at once.
            remainMillis -= 1000;
            handler.postDelayed(this, 1000);
        }
    };

    /** seconds: what its callers pass (PkProgressLayoutView, CharmValueView) */
    public CountDownTimer2(long seconds) {
        // A seconds value of zero or less finishes on the first tick.
        this.remainMillis = seconds * 1000;
    }

    public void setCallback(CountdownCallback callback) {
        this.callback = callback;
    }

    public void setOnTickListener(OnTickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    public void start() {
        // This guard keeps a second chain of posts from starting. Two chains would subtract two
        // seconds every second.
        if (running) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void cancel() {
        stop();
    }

    static String format(long millis) {
        // Integer division drops any part below a second, so 1500 ms shows "00:01". 3725000 ms
        // gives 3725 s, which is 1 h, 2 min and 5 s, so it returns "01:02:05". 65000 ms returns
        // "01:05". Locale.US keeps the digits ASCII.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public interface CountdownCallback {
        default void onTimeChanged(String time, boolean onFinish) {
        }

        default void onStatusUpdate(String time, boolean ended) {
        }
    }

    public interface OnTickListener {
        void onTick(String time, boolean finish);
    }
}
