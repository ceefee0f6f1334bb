/*
 * Abstract holder for one head-wear list item: an image, a selection marker and six text views for
 * buying, name, price, expiry and two usage states. It also holds the bindable HeadWearInfo that
 * the subclass's setter stores and getHeadWearInfo returns.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;

/**
 * Binding for layout item_my_head_wear (HeadWearCarBinding is the implementation).
 */
public abstract class CarItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivHeadWear;
    @NonNull
    public final ImageView selectImage;
    @NonNull
    public final TextView buyText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView expireText;
    @NonNull
    public final TextView noUserText;
    @NonNull
    public final TextView useText;
    /**
     * Written by the subclass's setHeadWearInfo and read back by getHeadWearInfo; null until set.
     */
    @Bindable
    protected HeadWearInfo mHeadWearInfo;

    /**
     * Receives the eight views already found in the inflated item layout, in this order, and keeps
     * them as final public fields; the field count is passed through to the base binding.
     */
    protected CarItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivHeadWear,
                                 ImageView selectImage, TextView buyText, TextView nameText, TextView priceText,
                                 TextView expireText, TextView noUserText, TextView useText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivHeadWear = ivHeadWear;
        this.selectImage = selectImage;
        this.buyText = buyText;
        this.nameText = nameText;
        this.priceText = priceText;
        this.expireText = expireText;
        this.noUserText = noUserText;
        this.useText = useText;
    }

    public abstract void setHeadWearInfo(@Nullable HeadWearInfo headWearInfo);

    @Nullable
    public HeadWearInfo getHeadWearInfo() {
        return mHeadWearInfo;
    }
}
