/*
 * Concrete binding that extends CarShopFragmentBinding for a layout with a SwipeRefreshLayout and
 * a RecyclerView. mapBindings fills three slots, and slot 1 is handed to the superclass twice.
 * setViewModel registers the BaseListViewModel in observable slot 0. Both a new view model and any
 * property change on it set bit 0x1 and cause a rebind. executeBindings sets the refresh state on
 * both refresh fields, and it pushes paged data into the RecyclerView only when the RecyclerView's
 * adapter is a BaseAdapter.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import com.evdeza.star.base.BaseListViewModel;
import com.evladex.star.R;

/**
 * refreshLayout and swipeRefresh are the same SwipeRefreshLayout (callers use either name).
 * Generated-style binding for layout fragment_rexylerview_bind (tag "layout/fragment_rexylerview_bind_0"). Views are found by id;
 * variables are viewModel.
 */
public class FragmentRexylerviewBindBinding extends CarShopFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        idIndexes = new SparseIntArray();
        // Slot 0 is the root view. swipe_refresh takes slot 1 and recycler_view takes slot 2.
        idIndexes.put(R.id.swipe_refresh, 1);
        idIndexes.put(R.id.recycler_view, 2);
    }

    @NonNull
    private final LinearLayout rootView;
    /**
     * All bits set until the constructor's invalidateAll narrows the flags to 0x2.
     */
    private long dirtyFlags = -1;

    public FragmentRexylerviewBindBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 covers the root plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, idIndexes));
    }

    private FragmentRexylerviewBindBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local field matches the single slot used by updateRegistration in setViewModel. The
        // same view object at bindings[1] fills both refresh-layout parameters.
        super(bindingComponent, root, 1
                , (SwipeRefreshLayout) bindings[1]
                , (RecyclerView) bindings[2]
                , (SwipeRefreshLayout) bindings[1]);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the all bit. It pairs with the view-model bit 0x1 in the 0x3 mask.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 12 is the viewModel variable id. Other ids return false and store nothing.
        if (12 == variableId) {
            setViewModel((BaseListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable BaseListViewModel viewModel) {
        // The model is registered in slot 0 before it is stored in the inherited mViewModel field.
        // Re-registering stops changes from a previous model from reaching onFieldChange.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is observed. Marking 0x1 and returning true lets the base class schedule the
        // rebind.
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and clearing under the lock keeps a change raised mid-pass for the next
            // pass.
            this.dirtyFlags = 0;
        }
        // Runs for a new view model, a property change on it, or a full invalidation.
        if ((dirtyFlags & 0x3L) != 0) {
            if (mViewModel != null) {
                this.swipeRefresh.setRefreshing(mViewModel.isLoading());
                // Both fields refer to the same view, so this call repeats the previous one with
                // the same value.
                this.refreshLayout.setRefreshing(mViewModel.isLoading());
                // If the adapter is missing or is another type, only the refresh state is updated.
                if (this.recyclerView.getAdapter() instanceof com.evdeza.star.bindadapter.BaseAdapter) {
                    com.evdeza.star.bindadapter.RecyclerViewBindings.bindPagedData(this.recyclerView, mViewModel.getData(), mViewModel.getNewData(), !mViewModel.isLoading(), mViewModel.getError(), mViewModel.getPageSize());
                }
            }
        }
    }
}
