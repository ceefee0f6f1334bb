/*
 * Concrete binding for the buy-key dialog. The static idIndexes table maps eight view ids to slots
 * 1 to 8 of the array that mapBindings fills, and the private constructor passes those views to
 * InputFormBaseBinding. setClickListener marks bit 0x1 dirty and requests a rebind.
 * executeBindings later takes and clears the flags under the lock and attaches the listener to
 * btnSub, btnAdd, stvBuy and stvClose. The constructor's invalidateAll sets bit 0x2, so the first
 * pass also runs, attaching a listener that is still null at that point.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evladex.star.R;

/**
 * Generated-style binding for layout dialog_buy_key (tag "layout/dialog_buy_key_0"). Views are found by id;
 * variables are clickListener.
 */
public class DialogBuyKeyBinding extends InputFormBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        // Slot 0 is reserved for the root view, and each id maps to its index in the bindings
        // array.
        idIndexes = new SparseIntArray();
        idIndexes.put(R.id.iv_icon, 1);
        idIndexes.put(R.id.tv_fourth, 2);
        idIndexes.put(R.id.btn_sub, 3);
        idIndexes.put(R.id.edt_num, 4);
        idIndexes.put(R.id.btn_add, 5);
        idIndexes.put(R.id.tv_sixth, 6);
        idIndexes.put(R.id.stv_buy, 7);
        idIndexes.put(R.id.stv_close, 8);
    }

    @NonNull
    private final LinearLayout rootView;
    /**
     * -1 sets every bit, so the binding reports pending work until the constructor's invalidateAll
     * replaces the flags with 0x2.
     */
    private long dirtyFlags = -1;

    public DialogBuyKeyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 covers the root slot plus the eight ids. A smaller count would put index 8 out of
        // range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, idIndexes));
    }

    private DialogBuyKeyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (EditText) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[8]);
        this.rootView = (LinearLayout) bindings[0];
        // setRootTag then tags the root view with this binding, so the binding can be found again
        // from the view.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the all bit. executeBindings tests the mask 0x3, so either this bit or the
            // listener bit 0x1 triggers the update.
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
        // 13 is the variable id for clickListener. Any other id returns false and nothing is
        // stored.
        if (13 == variableId) {
            setClickListener((OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable OnClickListener clickListener) {
        this.mClickListener = clickListener;
        // Locked because executeBindings reads and clears the flags under the same monitor.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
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
            // Copying and clearing under the lock means a setter that runs during the pass sets a
            // fresh bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Example: after only setClickListener the flags are 0x1, and 0x1 & 0x3 = 1, so all four
        // listeners are set. With flags 0 the block is skipped.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnSub.setOnClickListener(mClickListener);
            this.btnAdd.setOnClickListener(mClickListener);
            this.stvBuy.setOnClickListener(mClickListener);
            this.stvClose.setOnClickListener(mClickListener);
        }
    }
}
