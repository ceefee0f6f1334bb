/*
 * Overlays its parent with a translucent layer that stays hidden until showFirstGuide() is called.
 * The step field decides what a tap does: at step 1 it switches to the second tip, and otherwise
 * it hides the view. Because the view is clickable, its own listener receives the taps.
 */
package com.evdeza.star.feed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evladex.star.R;

/**
 * 第一次进入 Feed 时盖在主界面上的操作引导：先提示上下滑动切换，点一下再提示双击点赞、左滑看描述，再点一下关闭。
 */
public class FeedGuideView extends FrameLayout {
    private final TextView tipView;
    /**
     * 0 before the first guide, 1 while the first tip shows and 2 while the second shows.
     */
    private int step;

    public FeedGuideView(Context context) {
        this(context, null);
    }

    public FeedGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        setClickable(true);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(16);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // At step 2 (or 0) any tap closes the guide, so it cannot be reopened except by calling
        // showFirstGuide again.
        setOnClickListener(v -> {
            if (step == 1) {
                showSecondGuide();
            } else {
                setVisibility(GONE);
            }
        });
        setVisibility(GONE);
    }

    public void showFirstGuide() {
        step = 1;
        tipView.setText(R.string.feed_guide_first);
        setVisibility(VISIBLE);
    }

    private void showSecondGuide() {
        step = 2;
        tipView.setText(R.string.feed_guide_second);
    }
}
