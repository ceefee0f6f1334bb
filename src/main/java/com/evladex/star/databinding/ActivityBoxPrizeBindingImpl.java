/*
 * Binds the prize list layout to a list view model and the activity through a bit set of pending
 * changes: 0x1 for the view model, 0x2 for the activity and 0x4 for full invalidation. Setters and
 * view-model change callbacks set bits and request a rebind, and executeBindings clears the bits
 * and updates only the parts whose bits were set. The view model is registered as observed field
 * 0, so its own change notifications also reach executeBindings.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.evdeza.star.avroom.treasurebox.BoxPrizeActivity;
import com.evdeza.star.base.BaseListViewModel;
import com.evladex.star.R;

/**
 * Generated-style binding for layout activity_box_prize (tag "layout/activity_box_prize_0"). Views are found by id;
 * variables are viewModel, activity.
 */
public class ActivityBoxPrizeBindingImpl extends ActivityBoxPrizeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        idIndexes = new SparseIntArray();
        idIndexes.put(R.id.swipe_refresh, 1);
        idIndexes.put(R.id.recycler_view, 2);
        idIndexes.put(R.id.ib_close, 3);
        idIndexes.put(R.id.layout_outside, 4);
    }

    @NonNull
    private final LinearLayout rootView;
    private long dirtyFlags = -1;

    public ActivityBoxPrizeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, idIndexes));
    }

    private ActivityBoxPrizeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field count 1 reserves the single observed slot that setViewModel uses.
        super(bindingComponent, root, 1
                , (SwipeRefreshLayout) bindings[1]
                , (RecyclerView) bindings[2]
                , (ImageView) bindings[3]
                , (View) bindings[4]);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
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
        if (12 == variableId) {
            setViewModel((BaseListViewModel) variable);
        } else if (11 == variableId) {
            setActivity((BoxPrizeActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable BaseListViewModel viewModel) {
        // Registers the new view model as observed slot 0 so its change events reach
        // onFieldChange.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setActivity(@Nullable BoxPrizeActivity activity) {
        this.mActivity = activity;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the view model. Any property change on it marks bit 0x1, and returning true
        // tells the base class to schedule a rebind.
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
            this.dirtyFlags = 0;
        }
        // 0x5 means the view model changed or there was a full invalidation. With a null view
        // model, the refresh spinner and the list are left as they were.
        if ((dirtyFlags & 0x5L) != 0) {
            if (mViewModel != null) {
                this.swipeRefresh.setRefreshing(mViewModel.isLoading());
                // Paged data is pushed only when the list's adapter is this BaseAdapter type;
                // otherwise only the spinner is updated.
                if (this.recyclerView.getAdapter() instanceof com.evdeza.star.bindadapter.BaseAdapter) {
                    com.evdeza.star.bindadapter.RecyclerViewBindings.bindPagedData(this.recyclerView, mViewModel.getData(), mViewModel.getNewData(), !mViewModel.isLoading(), mViewModel.getError(), mViewModel.getPageSize());
                }
            }
        }
        // 0x6 means the activity changed or there was a full invalidation. Example: setActivity
        // alone gives 0x2, so only the two listeners are rebound and the list is untouched.
        if ((dirtyFlags & 0x6L) != 0) {
            this.ibClose.setOnClickListener(mActivity);
            this.layoutOutside.setOnClickListener(mActivity);
        }
    }
}
