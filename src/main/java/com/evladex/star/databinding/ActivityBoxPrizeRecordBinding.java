/*
 * Abstract holder for the prize record screen: a pager, a close button and an outside area, with
 * the activity as its only bindable variable. The implementation sets the activity as the click
 * listener on the close button and the outside area.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import com.evdeza.star.avroom.treasurebox.BoxPrizeRecordActivity;

/**
 * Binding for layout activity_box_prize_record: the views with ids and the layout variables. ActivityBoxPrizeRecordBindingImpl is the generated implementation.
 */
public abstract class ActivityBoxPrizeRecordBinding extends ViewDataBinding {
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final ImageView ibClose;
    @NonNull
    public final View layoutOutside;
    @Bindable
    protected BoxPrizeRecordActivity mActivity;

    /**
     * Views are passed in already found; the pager receives no binding from the implementation.
     */
    protected ActivityBoxPrizeRecordBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewPager viewPager, ImageView ibClose, View layoutOutside) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewPager = viewPager;
        this.ibClose = ibClose;
        this.layoutOutside = layoutOutside;
    }

    @Nullable
    public BoxPrizeRecordActivity getActivity() {
        return mActivity;
    }

    public abstract void setActivity(@Nullable BoxPrizeRecordActivity activity);
}
