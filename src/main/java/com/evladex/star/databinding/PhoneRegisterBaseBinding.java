/*
 * Exposes the phone verification screen's back icon, title, phone and code inputs and both buttons
 * as public final fields, filled once through a subclass constructor. No bindable variables are
 * declared, so nothing is pushed into these views by binding; the fields are only references.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding for layout activity_verify_phone: the views with ids and the layout variables. PhoneRegisterBinding is the generated implementation.
 */
public abstract class PhoneRegisterBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final EditText etCode;
    @NonNull
    public final Button btnGetCode;
    @NonNull
    public final Button btnConfirm;

    /**
     * Parameter order fixes which view lands in which field; a subclass that swapped the two
     * EditText arguments would swap the phone and code inputs without any error.
     */
    protected PhoneRegisterBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivBack, TextView tvTitle, EditText etPhone, EditText etCode, Button btnGetCode, Button btnConfirm) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
        this.etPhone = etPhone;
        this.etCode = etCode;
        this.btnGetCode = btnGetCode;
        this.btnConfirm = btnConfirm;
    }
}
