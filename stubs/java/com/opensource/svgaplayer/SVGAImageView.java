// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer, not served): an ImageView that plays the SVGADrawable
// set on it. Nothing is drawn; it keeps time instead: each loop lasts frames / fps of the entity, and the callback
// hears onStep and onRepeat at the end of each loop and onFinished after the last one (loops <= 0 repeats forever).
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SVGAImageView extends AppCompatImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loops = 0;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private boolean animating = false;
    private int loopsDone;

    /**
     * This runs once per loop, so onStep is heard only at each loop's end, with the last frame and
     * 1.0. The library's view reports onStep on every frame as it draws.
     */
    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            SVGADrawable drawable = svgaDrawable();
            if (!animating || drawable == null) {
                return;
            }
            loopsDone++;
            int lastFrame = Math.max(0, drawable.getVideoItem().getFrames() - 1);
            drawable.setCurrentFrame(lastFrame);
            if (callback != null) {
                callback.onStep(lastFrame, 1.0);
            }
            if (loops > 0 && loopsDone >= loops) {
                animating = false;
                if (clearsAfterStop) {
                    drawable.setCleared(true);
                }
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            if (callback != null) {
                callback.onRepeat();
            }
            drawable.setCurrentFrame(0);
            handler.postDelayed(this, loopMillis(drawable));
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        handler.removeCallbacks(loopEnd);
        drawable.setCleared(false);
        drawable.setCurrentFrame(0);
        loopsDone = 0;
        animating = true;
        handler.postDelayed(loopEnd, loopMillis(drawable));
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(loopEnd);
        animating = false;
        SVGADrawable drawable = svgaDrawable();
        if (clear && drawable != null) {
            drawable.setCleared(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    private static long loopMillis(SVGADrawable drawable) {
        return Math.max(1L, drawable.getVideoItem().getDurationMillis());
    }
}
