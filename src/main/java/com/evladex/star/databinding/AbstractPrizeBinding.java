/*
 * Abstract data-binding base for a prize item that holds final references to a container layout,
 * an avatar image and two text views, plus the bindable PrizeInfo that subclasses render. A
 * concrete subclass resolves these views from its mapped bindings array and passes them to this
 * constructor, which hands the binding component, root and local field count on to
 * ViewDataBinding.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.xchat_core.room.bean.PrizeInfo;

public abstract class AbstractPrizeBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView chanceText;
    @Bindable
    protected PrizeInfo mPrizeInfo;

    protected AbstractPrizeBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container,
                                   ImageView avatarImage, TextView nameText, TextView chanceText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.chanceText = chanceText;
    }
}
