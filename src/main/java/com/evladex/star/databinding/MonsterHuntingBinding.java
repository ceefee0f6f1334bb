/*
 * Creates the binding for an item layout by mapping nine views into slots and passing them to the
 * base class; every view except the root is found by ID. Nothing is bound from the model.
 * setMonsterInfo stores the model in the inherited field without setting a dirty bit, notifying
 * listeners or requesting a rebind. executeBindings only snapshots and clears dirtyFlags, so no
 * view is written here. The constructor's invalidateAll still queues one pass, which just clears
 * the flags.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.xchat_core.monsterhunting.bean.MonsterInfo;
import com.evladex.star.R;

public class MonsterHuntingBinding extends MonsterItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        // Eight views are located by ID into slots 1 to 8; slot 0 is the tagged root FrameLayout.
        idIndexes = new SparseIntArray();
        idIndexes.put(R.id.iv_bg, 1);
        idIndexes.put(R.id.ll_time, 2);
        idIndexes.put(R.id.iv_block, 3);
        idIndexes.put(R.id.tv1, 4);
        idIndexes.put(R.id.tv2, 5);
        idIndexes.put(R.id.tv3, 6);
        idIndexes.put(R.id.tv4, 7);
        idIndexes.put(R.id.tv_msg, 8);
    }

    public MonsterHuntingBinding(@Nullable DataBindingComponent bindingComponent
            , @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9
                , includedLayouts, idIndexes));
    }

    private MonsterHuntingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
                , (ImageView) bindings[1]
                , (ImageView) bindings[3]
                , (LinearLayout) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
        );
        // Only the root carries a binding tag, so it is the only view whose tag is cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report true until executeBindings runs.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 3 goes to the model setter; any other id returns false.
        if (3 == variableId) {
            setMonsterInfo((MonsterInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMonsterInfo(@Nullable MonsterInfo monsterInfo) {
        // Only the field is assigned, so this call by itself schedules no rebind and changes no
        // view.
        this.mMonsterInfo = monsterInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // This pass only clears the flags, which makes hasPendingBindings return false afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag 1 (0x2L): null
    flag mapping end*/
}
