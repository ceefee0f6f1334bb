/*
 * Abstract holder for the prize list screen: a pull-to-refresh layout around a list, a close
 * button and an outside area. It also holds two bindable variables, a list view model and the
 * activity. The implementation drives refresh state and paged list data from the view model and
 * uses the activity as the click listener.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import com.evdeza.star.avroom.treasurebox.BoxPrizeActivity;
import com.evdeza.star.base.BaseListViewModel;

/**
 * Binding for layout activity_box_prize: the views with ids and the layout variables. ActivityBoxPrizeBindingImpl is the generated implementation.
 */
public abstract class ActivityBoxPrizeBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView ibClose;
    @NonNull
    public final View layoutOutside;
    @Bindable
    protected BaseListViewModel mViewModel;
    @Bindable
    protected BoxPrizeActivity mActivity;

    /**
     * Views arrive already found in the inflated layout, in the order of the implementation's
     * binding slots.
     */
    protected ActivityBoxPrizeBinding(Object _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout swipeRefresh, RecyclerView recyclerView, ImageView ibClose, View layoutOutside) {
        super(_bindingComponent, _root, _localFieldCount);
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        this.ibClose = ibClose;
        this.layoutOutside = layoutOutside;
    }

    @Nullable
    public BaseListViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public BoxPrizeActivity getActivity() {
        return mActivity;
    }

    /**
     * Implementations observe the view model for changes as well as storing it.
     */
    public abstract void setViewModel(@Nullable BaseListViewModel viewModel);

    public abstract void setActivity(@Nullable BoxPrizeActivity activity);
}
