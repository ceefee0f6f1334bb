/*
 * Supplies the page indicator drawables for a roll view pager. Each dot is a rounded bar 12 by 4
 * dp with 2 dp corners. It is drawn semi-transparent white when idle and solid white when
 * selected. The parent hint view calls the two factory methods to build both looks, and uses them
 * as the current page changes.
 */
package com.evdeza.star.chatroom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.jude.rollviewpager.Util;

class RollDotDrawableFactory extends ColorPointHintView {
    final ChatRoomFragment owner;

    RollDotDrawableFactory(final ChatRoomFragment owner, Context context, int width, int height) {
        super(context, width, height);
        this.owner = owner;
    }

    @Override
    public Drawable makeNormalDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        // An alpha byte of 0x66 on white gives about 40 percent opacity, so idle dots stay faint
        // against the pager.
        drawable.setColor(0x66ffffff);
        drawable.setCornerRadius(Util.dip2px(getContext(), 2));
        drawable.setSize(Util.dip2px(getContext(), 12), Util.dip2px(getContext(), 4));
        return drawable;
    }

    @Override
    public Drawable makeFocusDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xffffffff);
        drawable.setCornerRadius(Util.dip2px(getContext(), 2));
        drawable.setSize(Util.dip2px(owner.mContext, 12), Util.dip2px(owner.mContext, 4));
        return drawable;
    }
}
