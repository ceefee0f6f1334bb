/*
 * Abstract data-binding base for a prize-record row that holds the row's five views as final
 * fields and a bindable PrizeInfo, leaving the setter to a subclass.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.xchat_core.room.bean.PrizeInfo;

/**
 * Binding for layout list_item_price_record (PrizeRecordBinding is the implementation).
 */
public abstract class PrizeRecordBaseBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout avatarLayout;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView prizeNameText;
    @NonNull
    public final TextView prizeNumText;
    @NonNull
    public final TextView timeText;
    /**
     * Nothing here assigns this field, so it stays null until a subclass or same-package code sets
     * it.
     */
    @Bindable
    protected PrizeInfo mPrizeInfo;

    /**
     * The views must be passed in the order of the fields above. Swapping two of the three
     * TextView arguments still compiles but binds the wrong views.
     */
    protected PrizeRecordBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout avatarLayout,
                                     ImageView avatarImage, TextView prizeNameText, TextView prizeNumText, TextView timeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarLayout = avatarLayout;
        this.avatarImage = avatarImage;
        this.prizeNameText = prizeNameText;
        this.prizeNumText = prizeNumText;
        this.timeText = timeText;
    }

    /**
     * A subclass decides how the PrizeInfo reaches the views. The annotation permits null.
     */
    public abstract void setPrizeInfo(@Nullable PrizeInfo prizeInfo);

    @Nullable
    public PrizeInfo getPrizeInfo() {
        return mPrizeInfo;
    }
}
