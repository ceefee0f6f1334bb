/*
 * A FrameLayout that, besides making the normal layout request, posts one reused Runnable to its
 * message queue on every requestLayout, so extra work runs later on the UI thread. All
 * constructors end in the three-argument one with defStyleAttr 0.
 */
package com.evdeza.star.reactnative.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReactNativeFragmentLayout extends FrameLayout {

    public ReactNativeFragmentLayout(@NonNull Context context) {
        this(context, null);
    }

    public ReactNativeFragmentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReactNativeFragmentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private final Runnable layoutRunnable = new FragmentLayoutRelayout(this);

    /**
     * 重写requestLayout()，每次请求布局后再post一次重新布局。
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(layoutRunnable);
    }

}
