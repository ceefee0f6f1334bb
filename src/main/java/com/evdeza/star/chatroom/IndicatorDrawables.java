/*
 * Supplies the page-indicator drawables for the PK room banner. Both states are 12 by 4 dp bars
 * with 2 dp rounded corners, translucent white when unfocused and opaque white when focused. Sizes
 * go through dip2px, so they scale with screen density.
 */
package com.evdeza.star.chatroom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.jude.rollviewpager.Util;
import com.jude.rollviewpager.hintview.ColorPointHintView;

class IndicatorDrawables extends ColorPointHintView {
    final PkRoomFragment owner;

    IndicatorDrawables(PkRoomFragment this$0, Context context, int focusColor, int normalColor) {
        super(context, focusColor, normalColor);
        owner = this$0;
    }

    @Override
    public Drawable makeNormalDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0x66ffffff);
        drawable.setCornerRadius(Util.dip2px(getContext(), 2f));
        // dip2px scales by screen density; for example, at density 2 the bar is 24 by 8 px.
        drawable.setSize(Util.dip2px(getContext(), 12f), Util.dip2px(getContext(), 4f));
        return drawable;
    }

    @Override
    public Drawable makeFocusDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xffffffff);
        drawable.setCornerRadius(Util.dip2px(getContext(), 2f));
        // The size here is computed from the owner's context rather than the view's context.
        drawable.setSize(Util.dip2px(owner.context, 12f), Util.dip2px(owner.context, 4f));
        return drawable;
    }
}
