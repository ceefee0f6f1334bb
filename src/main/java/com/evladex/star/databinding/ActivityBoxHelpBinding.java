/*
 * Abstract holder for the help screen's rule image and close button plus the bindable activity.
 * The implementation sets that activity as the close button's click listener.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import com.evdeza.star.avroom.treasurebox.BoxHelpActivity;

/**
 * Binding for layout activity_box_help: the views with ids and the layout variables. ActivityBoxHelpBindingImpl is the generated implementation.
 */
public abstract class ActivityBoxHelpBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivRule;
    @NonNull
    public final ImageView ibClose;
    @Bindable
    protected BoxHelpActivity mActivity;

    /**
     * Receives the two views already found in the inflated layout and passes the field count
     * through to the base binding.
     */
    protected ActivityBoxHelpBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivRule, ImageView ibClose) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivRule = ivRule;
        this.ibClose = ibClose;
    }

    @Nullable
    public BoxHelpActivity getActivity() {
        return mActivity;
    }

    /**
     * Implementations store the activity and schedule a rebind.
     */
    public abstract void setActivity(@Nullable BoxHelpActivity activity);
}
