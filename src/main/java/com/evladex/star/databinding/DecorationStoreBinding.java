/*
 * Abstract binding base for the decoration store screen. It holds final references to eighteen
 * views, which a subclass constructor passes in, and two bindable variables: a click listener and
 * an is-self flag. Subclasses implement both setters. The getters here read the protected fields
 * directly, so they return whatever a subclass last stored. Nothing in this class reads the
 * variables or touches the views.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Binding for layout activity_decoration_store: the views with ids and the layout variables. ActivityDecorationStoreBinding is the generated implementation.
 */
public abstract class DecorationStoreBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivAvatarBlur;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final ImageView ivHeadwear;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final LinearLayout layoutPrice;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvBuy;
    @NonNull
    public final RelativeLayout layoutCarPreview;
    @NonNull
    public final SVGAImageView svgaCar;
    @NonNull
    public final TextView tvCarName;
    @NonNull
    public final TextView tvCarPrice;
    @NonNull
    public final TextView tvCarBuy;
    @NonNull
    public final TextView tvCarCancel;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView tvEdit;
    @NonNull
    public final TextView tvGoSend;
    @NonNull
    public final TextView tvSend;
    /**
     * Protected so a subclass setter can store the listener. It is null until setClick is called.
     */
    @Bindable
    protected OnClickListener mClick;
    /**
     * A primitive, so it reads false until a subclass stores a value through setIsSelf.
     */
    @Bindable
    protected boolean mIsSelf;

    /**
     * _localFieldCount tells ViewDataBinding how many observable slots to track. Each view
     * argument is assigned to the field of the same name, so a subclass must pass its looked-up
     * views in exactly this order. Two views of the same type passed in swapped positions would
     * still compile but bind the wrong widgets.
     */
    protected DecorationStoreBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivAvatarBlur, ImageView ivAvatar, ImageView ivHeadwear, TabLayout tabLayout, ViewPager viewPager, LinearLayout layoutPrice, TextView tvPrice, TextView tvBuy, RelativeLayout layoutCarPreview, SVGAImageView svgaCar, TextView tvCarName, TextView tvCarPrice, TextView tvCarBuy, TextView tvCarCancel, ImageView ivBack, TextView tvEdit, TextView tvGoSend, TextView tvSend) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAvatarBlur = ivAvatarBlur;
        this.ivAvatar = ivAvatar;
        this.ivHeadwear = ivHeadwear;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.layoutPrice = layoutPrice;
        this.tvPrice = tvPrice;
        this.tvBuy = tvBuy;
        this.layoutCarPreview = layoutCarPreview;
        this.svgaCar = svgaCar;
        this.tvCarName = tvCarName;
        this.tvCarPrice = tvCarPrice;
        this.tvCarBuy = tvCarBuy;
        this.tvCarCancel = tvCarCancel;
        this.ivBack = ivBack;
        this.tvEdit = tvEdit;
        this.tvGoSend = tvGoSend;
        this.tvSend = tvSend;
    }

    @Nullable
    public OnClickListener getClick() {
        return mClick;
    }

    @Nullable
    public boolean getIsSelf() {
        return mIsSelf;
    }

    public abstract void setClick(@Nullable OnClickListener click);

    public abstract void setIsSelf(@Nullable boolean isSelf);
}
