/*
 * Exposes the treasure box screen's fifteen views as public final fields and keeps one click
 * listener as a bindable property. A subclass passes the views to the constructor in a fixed order
 * and implements setClick, while getClick reads the stored listener back. The text, radio, check
 * and cover views are only referenced here; nothing in this class sets their content.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.evdeza.star.avroom.treasurebox.PrizeCover;

/**
 * Binding for layout activity_treasure_box: the views with ids and the layout variables. TreasureBoxBinding is the generated implementation.
 */
public abstract class TreasureBoxBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView eggImage;
    @NonNull
    public final TextView goldText;
    @NonNull
    public final TextView keyCountText;
    @NonNull
    public final RadioGroup openModeGroup;
    @NonNull
    public final RadioButton rbAuto;
    @NonNull
    public final TextView openText;
    @NonNull
    public final CheckBox optionCheckBox;
    @NonNull
    public final PrizeCover prizeCover;
    @NonNull
    public final ImageView ibClose;
    @NonNull
    public final ImageView ivOpen;
    /**
     * Typed as a plain View, so the view found at layout_outside can be of any type and still take
     * a click listener.
     */
    @NonNull
    public final View layoutOutside;
    @NonNull
    public final TextView stvBuy;
    @NonNull
    public final TextView stvJackpot;
    @NonNull
    public final TextView stvRecharge;
    @NonNull
    public final TextView stvRecord;
    @Bindable
    protected OnClickListener mClick;

    /**
     * Fifteen views in a fixed order; swapping two TextView or ImageView arguments would compile
     * but put views in the wrong fields.
     */
    protected TreasureBoxBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView eggImage, TextView goldText, TextView keyCountText, RadioGroup openModeGroup, RadioButton rbAuto, TextView openText, CheckBox optionCheckBox, PrizeCover prizeCover, ImageView ibClose, ImageView ivOpen, View layoutOutside, TextView stvBuy, TextView stvJackpot, TextView stvRecharge, TextView stvRecord) {
        super(_bindingComponent, _root, _localFieldCount);
        this.eggImage = eggImage;
        this.goldText = goldText;
        this.keyCountText = keyCountText;
        this.openModeGroup = openModeGroup;
        this.rbAuto = rbAuto;
        this.openText = openText;
        this.optionCheckBox = optionCheckBox;
        this.prizeCover = prizeCover;
        this.ibClose = ibClose;
        this.ivOpen = ivOpen;
        this.layoutOutside = layoutOutside;
        this.stvBuy = stvBuy;
        this.stvJackpot = stvJackpot;
        this.stvRecharge = stvRecharge;
        this.stvRecord = stvRecord;
    }

    @Nullable
    public OnClickListener getClick() {
        return mClick;
    }

    /**
     * TreasureBoxBinding stores the listener, sets dirty bit 0x1 and requests a rebind that hands
     * it to seven clickable views.
     */
    public abstract void setClick(@Nullable OnClickListener click);
}
