/*
 * Connects the tabbed pager layout to its title bar, indicator and pager. The public constructor
 * has mapBindings find the three views by id into a four-slot array; the private one casts slots 1
 * to 3 into the base fields, tags slot 0 as the root and calls invalidateAll. There are no
 * variables, so setVariable rejects every id and each bind pass only clears dirtyFlags.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import com.evdeza.star.base.TitleBar;
import com.evdeza.star.ui.widget.magicindicator.MagicIndicator;
import com.evladex.star.R;

/**
 * Generated-style binding for layout activity_select_friend (tag "layout/activity_select_friend_0"). Views are found by id;
 * variables are none.
 */
public class TabPagerBinding extends TabPagerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        // Slots 1 to 3 follow the order of the base constructor's parameters; slot 0 is the root.
        idIndexes = new SparseIntArray();
        idIndexes.put(R.id.title_bar, 1);
        idIndexes.put(R.id.magic_indicator, 2);
        idIndexes.put(R.id.view_pager, 3);
    }

    @NonNull
    private final LinearLayout rootView;
    private long dirtyFlags = -1;

    public TabPagerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array size: the root plus three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, idIndexes));
    }

    private TabPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TitleBar) bindings[1]
                , (MagicIndicator) bindings[2]
                , (ViewPager) bindings[3]);
        // The cast throws ClassCastException if the layout root is not a LinearLayout; after its
        // tag is cleared, setRootTag ties this binding to it.
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only flag bit; it keeps hasPendingBindings true until the next bind pass clears
            // it.
            dirtyFlags = 0x1L;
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
        // Always false: no variable is declared for this layout, so any id is rejected.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the lock; nothing is written to the views.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
