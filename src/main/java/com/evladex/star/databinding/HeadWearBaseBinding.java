/*
 * Abstract binding base for a head-wear item. It holds the image view, its enclosing layout and
 * one bindable HeadWearInfo variable. A subclass implements setHeadWearInfo. getHeadWearInfo
 * returns the protected field, which is null until a subclass stores a value.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;

/**
 * Binding for layout item_head_wear (HeadWearPriceBinding is the implementation).
 */
public abstract class HeadWearBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivHeadWear;
    @NonNull
    public final LinearLayout headWearLayout;
    @Bindable
    protected HeadWearInfo mHeadWearInfo;

    /**
     * The two views are stored in the order they are passed, after the base class records the
     * binding component, the root and the observable slot count.
     */
    protected HeadWearBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivHeadWear, LinearLayout headWearLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivHeadWear = ivHeadWear;
        this.headWearLayout = headWearLayout;
    }

    public abstract void setHeadWearInfo(@Nullable HeadWearInfo headWearInfo);

    @Nullable
    public HeadWearInfo getHeadWearInfo() {
        return mHeadWearInfo;
    }
}
