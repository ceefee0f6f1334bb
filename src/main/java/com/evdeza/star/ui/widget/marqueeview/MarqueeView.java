/*
 * Flips through single-line text notices using ViewFlipper's own timer. Each notice becomes its
 * own ellipsized TextView. startWithList replaces the whole set each time it is called.
 */
package com.evdeza.star.ui.widget.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 竖向滚动的单行文字公告：每条停留 3 秒后向上切换到下一条，循环播放
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewFlipper's automatic flipping uses this 3 s interval once startFlipping runs.
        setFlipInterval(INTERVAL);
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
    }

    /**
     * 用新的文字列表替换并开始滚动；只有一条时不滚动
     */
    public void startWithList(List<String> notices) {
        // Stops flipping before removing children, so the timer never flips an emptied flipper; a
        // null or empty list leaves it blank.
        stopFlipping();
        removeAllViews();
        if (notices == null || notices.isEmpty()) {
            return;
        }
        for (String notice : notices) {
            TextView textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(notice);
            addView(textView);
        }
        // A single notice is shown statically.
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}
