/*
 * Runs a self-reposting main-thread Runnable that sets frameRes[current] as the view background
 * and then advances current, wrapping to 0 when looping. The running flag checked in the Runnable,
 * together with removeCallbacks in stop, keeps an already queued post from changing frames after
 * stop or a new play.
 */
package com.evdeza.star.ui.anim;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Plays drawable frames on a view's background one after another, each shown for duration ms.
 * It starts on construction; play(index) starts again from a frame. Without loop it stops on the
 * last frame.
 */
public class FrameAnimation {

    private final View view;
    private final int[] frameRes;
    private final int duration;
    private final boolean loop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int current;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            view.setBackgroundResource(frameRes[current]);
            // The last frame is shown before stopping; e.g. with 3 frames and no loop, frames 0, 1
            // and 2 show and then running turns false.
            if (current == frameRes.length - 1) {
                if (!loop) {
                    running = false;
                    return;
                }
                current = 0;
            } else {
                current++;
            }
            handler.postDelayed(this, duration);
        }
    };

    public FrameAnimation(View view, int[] frameRes, int duration, boolean loop) {
        this.view = view;
        this.frameRes = frameRes;
        this.duration = duration;
        this.loop = loop;
        play(0);
    }

    public void play(int index) {
        stop();
        if (view == null || frameRes == null || frameRes.length == 0) {
            return;
        }
        // Out-of-range indexes are clamped; e.g. 5 with 3 frames starts at frame 2, and -1 starts
        // at frame 0.
        current = Math.max(0, Math.min(index, frameRes.length - 1));
        running = true;
        handler.post(nextFrame);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    public boolean isRunning() {
        return running;
    }
}
