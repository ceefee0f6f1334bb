/*
 * Abstract base for the buy-key dialog binding. It receives eight views from the subclass
 * constructor in a fixed order and exposes one bindable click listener. DialogBuyKeyBinding
 * implements the setter, and its executeBindings attaches the listener to four of these views.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding for layout dialog_buy_key: the views with ids and the layout variables. DialogBuyKeyBinding is the generated implementation.
 */
public abstract class InputFormBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvFourth;
    @NonNull
    public final TextView btnSub;
    /**
     * Filled from the edt_num view in DialogBuyKeyBinding, even though the field name differs from
     * the id.
     */
    @NonNull
    public final EditText etInput;
    @NonNull
    public final TextView btnAdd;
    @NonNull
    public final TextView tvSixth;
    @NonNull
    public final TextView stvBuy;
    @NonNull
    public final TextView stvClose;
    /**
     * Protected so DialogBuyKeyBinding's setClickListener can write it and its executeBindings can
     * read it.
     */
    @Bindable
    protected OnClickListener mClickListener;

    /**
     * The argument order must match the casts of bindings[1] to bindings[8] in
     * DialogBuyKeyBinding. Swapping two TextView arguments would compile but bind the wrong views.
     */
    protected InputFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivIcon, TextView tvFourth, TextView btnSub, EditText etInput, TextView btnAdd, TextView tvSixth, TextView stvBuy, TextView stvClose) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.tvFourth = tvFourth;
        this.btnSub = btnSub;
        this.etInput = etInput;
        this.btnAdd = btnAdd;
        this.tvSixth = tvSixth;
        this.stvBuy = stvBuy;
        this.stvClose = stvClose;
    }

    @Nullable
    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public abstract void setClickListener(@Nullable OnClickListener clickListener);
}
