/*
 * Draws the banner carousel indicators as 20×4 dp bars with 2 dp corners. The current page is
 * white and the other pages use the constant 0x66ffffff, so pages differ only by color.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.jude.rollviewpager.Util;
import com.jude.rollviewpager.hintview.ColorPointHintView;

class HomeRoomDotHint extends ColorPointHintView {
    final HomeRoomAdapter adapter;

    HomeRoomDotHint(HomeRoomAdapter adapter, Context context, int focusColor, int normalColor) {
        super(context, focusColor, normalColor);
        this.adapter = adapter;
    }

    @Override
    public Drawable makeFocusDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(Util.dip2px(getContext(), 2));
        // The focus bar's size is converted through the owning HomeRoomAdapter's mContext, so that
        // adapter supplies the density for this bar.
        drawable.setSize(Util.dip2px(adapter.mContext, 20), Util.dip2px(adapter.mContext, 4));
        return drawable;
    }

    @Override
    public Drawable makeNormalDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0x66ffffff);
        drawable.setCornerRadius(Util.dip2px(getContext(), 2));
        drawable.setSize(Util.dip2px(getContext(), 20), Util.dip2px(getContext(), 4));
        return drawable;
    }
}
