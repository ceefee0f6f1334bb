/*
 * Text view tied through labelFor to a nearby button: clicks are forwarded to that button, and the
 * button's visibility is copied onto the label after every global layout. The target is looked up
 * again on each use by walking up the parent chain, so it is never cached.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

/**
 * 图标按钮旁的文字（返回、关闭、分享...）：android:labelFor 指向那个按钮。
 * 按钮显示时才显示，按钮被代码隐藏时跟着隐藏；点文字和点按钮一样。
 */
public class IconLabelView extends AppCompatTextView {
    /**
     * Held in a field so the same instance added in onAttachedToWindow can be removed in
     * onDetachedFromWindow.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener followListener = this::follow;

    public IconLabelView(Context context) {
        this(context, null);
    }

    public IconLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            View target = findTarget();
            // Forwarded only when the button is on screen and enabled, so a hidden or disabled
            // button is never triggered through its label.
            if (target != null && target.isShown() && target.isEnabled()) {
                target.performClick();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(followListener);
        // Syncs once right away so the label matches before the first layout callback arrives.
        follow();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(followListener);
        super.onDetachedFromWindow();
    }

    /**
     * 按钮的显示、隐藏都会重新布局，布局完成后文字跟上
     */
    private void follow() {
        View target = findTarget();
        // Only set when it differs, so the layout that setVisibility triggers does not keep
        // reapplying the same value.
        if (target != null && getVisibility() != target.getVisibility()) {
            setVisibility(target.getVisibility());
        }
    }

    /**
     * 从最近的父布局往外找 labelFor 的按钮，同一页面有几个同 id 的按钮时找到的是身边那个
     */
    private View findTarget() {
        int id = getLabelFor();
        if (id == View.NO_ID) {
            return null;
        }
        // Each ancestor's findViewById searches its whole subtree, so the nearest ancestor
        // containing the id wins; the result is null when labelFor is unset or no ancestor
        // contains it.
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            View target = ((View) parent).findViewById(id);
            if (target != null) {
                return target;
            }
        }
        return null;
    }
}
