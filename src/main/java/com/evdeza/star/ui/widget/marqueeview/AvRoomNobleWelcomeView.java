/*
 * Shows a one-line welcome banner for a noble entering the room. Each setData call rebuilds the
 * text, cancels any pending or running exit, slides the text in from the right, and schedules
 * hideTask. hideTask runs slideOut, which slides the text off to the left, then hides the view and
 * resets the offset so the next entry starts from a clean state. The view starts GONE and is only
 * made visible by setData.
 */
package com.evdeza.star.ui.widget.marqueeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdeza.xchat_core.noble.NobleInfo;

/**
 * 贵族进房欢迎横幅：从右侧滑入，停留 3 秒后滑出并隐藏
 */
public class AvRoomNobleWelcomeView extends FrameLayout {

    /**
     * Counted from the start of the 500 ms slide-in, so the text rests fully in place for about
     * 2.5 s before sliding out.
     */
    private static final long STAY_MILLIS = 3000;

    private final TextView welcomeText;
    private final Runnable hideTask = this::slideOut;
    /**
     * Kept so a new setData can cancel an exit that is already running; null when no exit is in
     * flight.
     */
    private ObjectAnimator outAnimator;

    public AvRoomNobleWelcomeView(Context context) {
        this(context, null);
    }

    public AvRoomNobleWelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        welcomeText = new TextView(context);
        welcomeText.setTextColor(Color.WHITE);
        welcomeText.setSingleLine(true);
        addView(welcomeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setVisibility(GONE);
    }

    /**
     * A null nobleInfo leaves the banner unchanged; a null nick becomes an empty string, so the
     * text still reads as a full sentence.
     */
    public void setData(NobleInfo nobleInfo, String nick) {
        if (nobleInfo == null) {
            return;
        }
        welcomeText.setText("欢迎 " + nobleInfo.getName() + " " + (nick == null ? "" : nick) + " 进入房间");
        // Restarts the 3 s timer, so repeated entries extend the display instead of hiding it
        // early.
        removeCallbacks(hideTask);
        if (outAnimator != null) {
            // Listeners go first because cancel() also fires onAnimationEnd, which would set the
            // view GONE just as it is being shown again.
            outAnimator.removeAllListeners();
            outAnimator.cancel();
            outAnimator = null;
        }
        setVisibility(VISIBLE);
        // Before the first layout getWidth() is 0, so the screen width is used as the start offset
        // so the text still begins off to the right.
        float from = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator.ofFloat(welcomeText, "translationX", from, 0f).setDuration(500).start();
        postDelayed(hideTask, STAY_MILLIS);
    }

    private void slideOut() {
        // The end value is minus (text width + view width), which moves the text fully past the
        // left edge; for example, a 200 px text in a 1080 px view ends at -1280.
        ObjectAnimator out = ObjectAnimator.ofFloat(welcomeText, "translationX", 0f, -welcomeText.getWidth() - getWidth());
        out.setDuration(500);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding and resetting translationX to 0 leave the text at its resting position
                // for the next slide-in.
                setVisibility(GONE);
                welcomeText.setTranslationX(0f);
            }
        });
        outAnimator = out;
        out.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending hide so it cannot run after the view leaves the window.
        removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }
}
