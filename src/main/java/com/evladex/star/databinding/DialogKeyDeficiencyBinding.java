/*
 * Binding for the key-deficiency dialog. mapBindings fills four slots: the root at 0, then the
 * message text and two text buttons. There is one variable, click, with id 9 and dirty bit 0x1.
 * The constructor's invalidateAll sets the all bit 0x2. Each setter call or invalidation requests
 * a rebind, and executeBindings then attaches the current listener to stvBuy and stvClose.
 * messageText is never written here, so its text must be set on the view directly.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evladex.star.R;

/**
 * Generated-style binding for layout dialog_key_deficiency (tag "layout/dialog_key_deficiency_0"). Views are found by id;
 * variables are click.
 */
public class DialogKeyDeficiencyBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        idIndexes = new SparseIntArray();
        // Slot 0 is left for the root view. The values 1 to 3 are indices into the bindings array.
        idIndexes.put(R.id.tv_message, 1);
        idIndexes.put(R.id.stv_buy, 2);
        idIndexes.put(R.id.stv_close, 3);
    }

    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView stvBuy;
    @NonNull
    public final TextView stvClose;
    @Bindable
    protected OnClickListener mClick;
    @NonNull
    private final LinearLayout rootView;
    /**
     * All bits set until the constructor's invalidateAll narrows the flags to 0x2, so
     * hasPendingBindings is true from the start.
     */
    private long dirtyFlags = -1;

    public DialogKeyDeficiencyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 covers the root plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, idIndexes));
    }

    private DialogKeyDeficiencyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.messageText = (TextView) bindings[1];
        this.stvBuy = (TextView) bindings[2];
        this.stvClose = (TextView) bindings[3];
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 means everything is dirty. Combined with the click bit it forms the mask 0x3
            // tested in executeBindings.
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
        // Only variable id 9 is accepted. Other ids return false and store nothing.
        if (9 == variableId) {
            setClick((OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClick(@Nullable OnClickListener click) {
        this.mClick = click;
        // Synchronized to match executeBindings, which swaps the flags to zero under the same
        // lock.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Nullable
    public OnClickListener getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags together keeps a concurrent setClick from being cleared
            // unseen.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs when bit 0x1 (listener changed) or 0x2 (full invalidation) is set. With a null
        // mClick, both buttons get a null listener.
        if ((dirtyFlags & 0x3L) != 0) {
            this.stvBuy.setOnClickListener(mClick);
            this.stvClose.setOnClickListener(mClick);
        }
    }
}
