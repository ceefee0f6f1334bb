/*
 * Provides rounded-bar page indicators for a carousel instead of simple colored dots. The selected
 * page shows a white bar 9 dp wide and 4 dp tall, the remaining pages show 4 dp squares, and every
 * shape is rounded at 2 dp.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.jude.rollviewpager.Util;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.evladex.star.R;

class HomeFragmentDotHintAlt extends ColorPointHintView {
    final HomeFragmentAdapter adapter;

    HomeFragmentDotHintAlt(HomeFragmentAdapter adapter, Context context, int focusColor, int normalColor) {
        super(context, focusColor, normalColor);
        this.adapter = adapter;
    }

    @Override
    public Drawable makeFocusDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(Util.dip2px(getContext(), 2));
        drawable.setSize(Util.dip2px(getContext(), 9), Util.dip2px(getContext(), 4));
        return drawable;
    }

    @Override
    public Drawable makeNormalDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        // Unselected dots take their fill from a color resource resolved via the owning adapter's
        // mContext, so the hint relies on that adapter having a context.
        drawable.setColor(adapter.mContext.getResources().getColor(R.color.color_66FFFFFF));
        drawable.setCornerRadius(Util.dip2px(getContext(), 2));
        drawable.setSize(Util.dip2px(getContext(), 4), Util.dip2px(getContext(), 4));
        return drawable;
    }
}
