/*
 * A RelativeLayout that, on every requestLayout, also posts the same Runnable instance to its
 * message queue. Each request queues it again, so several requests made before the queue drains
 * run it several times. All constructors end in the three-argument one with defStyleAttr 0.
 */
package com.evdeza.star.reactnative.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ReactNativeLinearLayout extends RelativeLayout {

    public ReactNativeLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public ReactNativeLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReactNativeLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private final Runnable layoutRunnable = new LinearLayoutRelayout(this);

    /**
     * 重写requestLayout()，每次请求布局后再post一次重新布局。
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(layoutRunnable);
    }

}
