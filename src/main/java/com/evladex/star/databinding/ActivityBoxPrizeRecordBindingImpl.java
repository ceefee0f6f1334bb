/*
 * Finds the prize record screen's views and applies the activity to them on rebind. Pending work
 * is tracked in a bit set where 0x1 is a new activity and 0x2 a full invalidation. setActivity and
 * invalidateAll set bits and request a rebind, and executeBindings takes and clears them under the
 * lock, then sets the click listeners.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.evdeza.star.avroom.treasurebox.BoxPrizeRecordActivity;
import com.evladex.star.R;

/**
 * Generated-style binding for layout activity_box_prize_record (tag "layout/activity_box_prize_record_0"). Views are found by id;
 * variables are activity.
 */
public class ActivityBoxPrizeRecordBindingImpl extends ActivityBoxPrizeRecordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        idIndexes = new SparseIntArray();
        // Slot numbers here must match the indexes the private constructor reads; slot 0 is the
        // root.
        idIndexes.put(R.id.view_pager, 1);
        idIndexes.put(R.id.ib_close, 2);
        idIndexes.put(R.id.layout_outside, 3);
    }

    @NonNull
    private final LinearLayout rootView;
    /**
     * All bits stay set until the constructor's invalidateAll sets exactly 0x2.
     */
    private long dirtyFlags = -1;

    public ActivityBoxPrizeRecordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root, pager, close button and outside area.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, idIndexes));
    }

    private ActivityBoxPrizeRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No fields are observed, so the field count is 0 and onFieldChange never has work.
        super(bindingComponent, root, 0
                , (ViewPager) bindings[1]
                , (ImageView) bindings[2]
                , (View) bindings[3]);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // 11 is the activity variable's id; other ids are rejected with false.
        if (11 == variableId) {
            setActivity((BoxPrizeRecordActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActivity(@Nullable BoxPrizeRecordActivity activity) {
        // The field is stored before the bit is set, so a rebind triggered by the bit reads the
        // new activity.
        this.mActivity = activity;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking the flags and zeroing them in one step lets changes made during binding queue
            // a fresh pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // 0x3 covers both bits. After construction the flags are 0x2, and a later setActivity
        // gives 0x1; either one rebinds both listeners, and a null activity removes them.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ibClose.setOnClickListener(mActivity);
            this.layoutOutside.setOnClickListener(mActivity);
        }
    }
}
