/*
 * Connects the phone verification layout to its six views and nothing else. The public constructor
 * has mapBindings look the views up by id into a seven-slot array, and the private constructor
 * hands slots 1 to 6 to the base class and tags slot 0 as the root. With no variables, setVariable
 * rejects every id and each bind pass only clears dirtyFlags.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evladex.star.R;

/**
 * Generated-style binding for layout activity_verify_phone (tag "layout/activity_verify_phone_0"). Views are found by id;
 * variables are none.
 */
public class PhoneRegisterBinding extends PhoneRegisterBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        // Slot numbers here must agree with the bindings indexes cast in the private constructor;
        // slot 0 is reserved for the root.
        idIndexes = new SparseIntArray();
        idIndexes.put(R.id.iv_back, 1);
        idIndexes.put(R.id.tv_title, 2);
        idIndexes.put(R.id.et_phone, 3);
        idIndexes.put(R.id.et_code, 4);
        idIndexes.put(R.id.btn_get_code, 5);
        idIndexes.put(R.id.btn_confirm, 6);
    }

    @NonNull
    private final LinearLayout rootView;
    /**
     * Holds only bit 0x1, set by invalidateAll; hasPendingBindings reports true until a bind pass
     * clears it.
     */
    private long dirtyFlags = -1;

    public PhoneRegisterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 covers the root in slot 0 plus the six ids in slots 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, idIndexes));
    }

    private PhoneRegisterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (EditText) bindings[3]
                , (EditText) bindings[4]
                , (Button) bindings[5]
                , (Button) bindings[6]);
        // The cast throws ClassCastException if the layout root is not a LinearLayout; clearing
        // its tag and calling setRootTag then ties this binding to the root view.
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first bind pass runs, even though it writes nothing to
        // the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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

    /**
     * Always returns false, whatever id or value is passed, because this layout declares no
     * variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flags under the lock so hasPendingBindings turns false; no view is touched.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
