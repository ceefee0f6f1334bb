/*
 * Holds the views of the password-change screen as public final fields and keeps one click
 * listener as a bindable property. A subclass passes the views in through the constructor in a
 * fixed order and implements setClickListener, while getClickListener reads the stored field back.
 * Callers reach the three password inputs and the three clickable views directly through these
 * fields.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evdeza.star.ui.widget.SuperEditText;

/**
 * Binding for layout activity_modify_pwd: the views with ids and the layout variables. ModifyPasswordBinding is the generated implementation.
 */
public abstract class ModifyPasswordBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvModifyPassword;
    @NonNull
    public final LinearLayout llInputOldPwd;
    @NonNull
    public final SuperEditText edCurrentPwd;
    @NonNull
    public final SuperEditText edPwd;
    @NonNull
    public final SuperEditText edSurePwd;
    @NonNull
    public final Button btnCommit;
    @NonNull
    public final TextView btnForget;
    @NonNull
    public final Button btnCancel;
    @Bindable
    protected OnClickListener mClickListener;

    /**
     * The view arguments are stored as given, in parameter order, so a subclass that swapped two
     * arguments of the same type, such as the SuperEditText inputs, would still compile but fill
     * the wrong fields.
     */
    protected ModifyPasswordBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivIcon, TextView tvModifyPassword, LinearLayout llInputOldPwd, SuperEditText edCurrentPwd, SuperEditText edPwd, SuperEditText edSurePwd, Button btnCommit, TextView btnForget, Button btnCancel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.tvModifyPassword = tvModifyPassword;
        this.llInputOldPwd = llInputOldPwd;
        this.edCurrentPwd = edCurrentPwd;
        this.edPwd = edPwd;
        this.edSurePwd = edSurePwd;
        this.btnCommit = btnCommit;
        this.btnForget = btnForget;
        this.btnCancel = btnCancel;
    }

    @Nullable
    public OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * ModifyPasswordBinding stores the listener, marks it dirty and asks for a rebind, so the
     * buttons receive it only on the next bind pass.
     */
    public abstract void setClickListener(@Nullable OnClickListener clickListener);
}
