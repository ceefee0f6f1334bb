/*
 * Abstract holder for a list fragment layout: two pull-to-refresh layouts, a list and a bindable
 * list view model.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.evdeza.star.base.BaseListViewModel;

/**
 * Binding for layout fragment_rexylerview_bind: the views with ids and the layout variables. FragmentRexylerviewBindBinding is the generated implementation.
 */
public abstract class CarShopFragmentBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @Bindable
    protected BaseListViewModel mViewModel;

    /**
     * Views arrive already found in the inflated layout; swipeRefresh and refreshLayout are
     * separate views of the same type.
     */
    protected CarShopFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout swipeRefresh, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Nullable
    public BaseListViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The concrete binding decides how the view model reaches the views; getViewModel returns
     * whatever it last stored in mViewModel.
     */
    public abstract void setViewModel(@Nullable BaseListViewModel viewModel);
}
