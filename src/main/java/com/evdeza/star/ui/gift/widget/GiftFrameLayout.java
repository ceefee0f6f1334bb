/*
 * Gift banner container whose showing flag drives its visibility. show makes it visible and plays
 * the entry animation. hide clears the flag and, after any exit animation, goes GONE in hide mode
 * or INVISIBLE otherwise. GiftControl sets the mode and the animation through the package-private
 * setters.
 */
package com.evdeza.star.ui.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 一条礼物横幅的容器，进出场动画由 CustormAnim 提供；隐藏模式下空闲时不占位（GONE），否则 INVISIBLE
 */
public class GiftFrameLayout extends FrameLayout {

    private CustormAnim custormAnim;
    private boolean hideMode;
    private boolean showing;

    public GiftFrameLayout(Context context) {
        this(context, null);
    }

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setHideMode(boolean hideMode) {
        this.hideMode = hideMode;
        // A banner that is currently showing stays VISIBLE, and the new mode applies the next time
        // it hides.
        if (!showing) {
            setVisibility(hideMode ? GONE : INVISIBLE);
        }
    }

    void setCustormAnim(CustormAnim custormAnim) {
        this.custormAnim = custormAnim;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        if (custormAnim != null) {
            custormAnim.createInAnim(this).start();
        }
    }

    public void hide() {
        showing = false;
        if (custormAnim == null) {
            setVisibility(hideMode ? GONE : INVISIBLE);
            return;
        }
        Animator out = custormAnim.createOutAnim(this);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Skipped if show was called during the exit, so a banner shown again is not
                // hidden when the old animation ends.
                if (!showing) {
                    setVisibility(hideMode ? GONE : INVISIBLE);
                }
                // Undoes the exit offset and fade so the next entry starts from the normal
                // position and opacity.
                setTranslationY(0f);
                setAlpha(1f);
            }
        });
        out.start();
    }
}
