/*
 * Abstract data-binding base for a wallet layout that keeps final references to twelve views and a
 * bindable WalletInfo. The twelve are two dividers, a footer view, an action button, an icon image
 * and seven text views. A concrete subclass resolves the views from its mapped bindings and passes
 * them in. Only setWalletInfo is abstract, so each subclass decides how a new WalletInfo reaches
 * the views.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.xchat_core.pay.bean.WalletInfo;

public abstract class AbstractWalletBinding extends ViewDataBinding {
    @NonNull
    public final View divider;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final View footerView;
    // variables
    @Bindable
    protected WalletInfo mWalletInfo;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView balanceText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final TextView idText;
    @NonNull
    public final View bottomDivider;

    protected AbstractWalletBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider, Button actionButton, View footerView, ImageView iconImage, TextView balanceText, TextView titleText, TextView amountText, TextView dateText, TextView statusText, TextView noteText, TextView idText, View bottomDivider) {
        // The superclass constructor must run before any field is assigned; the local field count
        // it receives sizes the observable-field listener slots that ViewDataBinding tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.actionButton = actionButton;
        this.footerView = footerView;
        this.iconImage = iconImage;
        this.balanceText = balanceText;
        this.titleText = titleText;
        this.amountText = amountText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.noteText = noteText;
        this.idText = idText;
        this.bottomDivider = bottomDivider;
    }
    /**
     * The parameter is nullable, so implementations have to handle a cleared model.
     */
    public abstract void setWalletInfo(@Nullable WalletInfo walletInfo);
}
