/*
 * Connects the password-change layout to its views and pushes one click listener to three of them.
 * The public constructor has mapBindings find the views by id; the private one casts them into the
 * base fields, tags the root and calls invalidateAll. setClickListener, called directly or through
 * setVariable, sets bit 0x1 of dirtyFlags and requests a rebind. executeBindings later reads and
 * clears the flags under the instance lock and assigns the listener when bit 0x1 or bit 0x2 is
 * set.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evdeza.star.ui.widget.SuperEditText;
import com.evladex.star.R;

/**
 * Generated-style binding for layout activity_modify_pwd (tag "layout/activity_modify_pwd_0"). Views are found by id;
 * variables are clickListener.
 */
public class ModifyPasswordBinding extends ModifyPasswordBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        // Maps each view id to its slot in the array that mapBindings returns; slot 0 is left for
        // the root layout, and these slots must agree with the indexes cast in the private
        // constructor.
        idIndexes = new SparseIntArray();
        idIndexes.put(R.id.iv_icon, 1);
        idIndexes.put(R.id.tv_modify_password, 2);
        idIndexes.put(R.id.ll_input_old_pwd, 3);
        idIndexes.put(R.id.ed_current_pwd, 4);
        idIndexes.put(R.id.ed_pwd, 5);
        idIndexes.put(R.id.ed_sure_pwd, 6);
        idIndexes.put(R.id.btn_commit, 7);
        idIndexes.put(R.id.btn_forget, 8);
        idIndexes.put(R.id.btn_cancel, 9);
    }

    @NonNull
    private final LinearLayout rootView;
    /**
     * Bit 0x1 means the click listener changed and bit 0x2 means everything must be rebound; the
     * initial -1 lasts only until the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public ModifyPasswordBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array size: the root in slot 0 plus the nine ids in slots 1 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, idIndexes));
    }

    private ModifyPasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[3]
                , (SuperEditText) bindings[4]
                , (SuperEditText) bindings[5]
                , (SuperEditText) bindings[6]
                , (Button) bindings[7]
                , (TextView) bindings[8]
                , (Button) bindings[9]);
        // The cast throws ClassCastException if the layout root is not a LinearLayout; the root's
        // tag is then cleared and setRootTag ties this binding to the root view.
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first bind pass assigns the listener even if setClickListener is
        // never called; with no listener stored this assigns null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 bit is dropped; 0x2 alone still passes the
            // 0x3 mask in executeBindings, so the listener is reapplied anyway.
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
        // Only variable id 13 is handled; any other id returns false so the caller learns this
        // binding has no such variable. A value that is not an OnClickListener throws
        // ClassCastException, while null passes and clears the listener on the next pass.
        if (13 == variableId) {
            setClickListener((OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Observers of property 13 are told first; the rebind request then schedules
        // executeBindings instead of running it here.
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
            // Copies and clears the flags in one locked step, so a setter that runs during this
            // pass sets a fresh bit for the next pass instead of having it wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Example: after construction the flags are 0x2, after a later setClickListener 0x1; both
        // are nonzero when masked with 0x3, so the same listener, or null, goes to commit, forget
        // and cancel, and it must tell them apart by the View it receives.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnCommit.setOnClickListener(mClickListener);
            this.btnForget.setOnClickListener(mClickListener);
            this.btnCancel.setOnClickListener(mClickListener);
        }
    }
}
