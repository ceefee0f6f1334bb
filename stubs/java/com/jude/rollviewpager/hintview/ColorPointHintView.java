// Stand-in for RollViewPager (com.jude.rollviewpager, not served): a row of dots, one per page, the current page's dot
// drawn with makeFocusDrawable and the others with makeNormalDrawable (round dots in the two colours unless a
// subclass draws its own).
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jude.rollviewpager.Util;

public class ColorPointHintView extends LinearLayout implements HintView {

    private final int focusColor;
    private final int normalColor;
    private Drawable focusDrawable;
    private Drawable normalDrawable;
    private int length;
    private int lastFocus;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    public Drawable makeFocusDrawable() {
        return dot(focusColor);
    }

    public Drawable makeNormalDrawable() {
        return dot(normalColor);
    }

    private Drawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(color);
        dot.setCornerRadius(Util.dip2px(getContext(), 4));
        dot.setSize(Util.dip2px(getContext(), 8), Util.dip2px(getContext(), 8));
        return dot;
    }

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        this.length = length;
        this.lastFocus = 0;
        setOrientation(HORIZONTAL);
        // Gravity is used as an Android Gravity value, with 0 read as centre; the library's
        // ShapeHintView instead reads 0, 1 and 2 as left, centre and right.
        setGravity(gravity == 0 ? Gravity.CENTER : gravity);
        if (length <= 0) {
            return;
        }
        focusDrawable = makeFocusDrawable();
        normalDrawable = makeNormalDrawable();
        int margin = Util.dip2px(getContext(), 3);
        for (int i = 0; i < length; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(lp);
            dot.setImageDrawable(i == 0 ? focusDrawable : normalDrawable);
            addView(dot);
        }
    }

    @Override
    public void setCurrent(int current) {
        if (current < 0 || current >= length || getChildCount() < length) {
            return;
        }
        ((ImageView) getChildAt(lastFocus)).setImageDrawable(normalDrawable);
        ((ImageView) getChildAt(current)).setImageDrawable(focusDrawable);
        lastFocus = current;
    }
}
