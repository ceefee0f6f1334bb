/*
 * Connects the treasure box layout to its fifteen views and hands one click listener to seven of
 * them. The public constructor has mapBindings find the views by id into a sixteen-slot array; the
 * private one casts slots 1 to 15 into the base fields, tags the FrameLayout root and calls
 * invalidateAll. setClick, called directly or through setVariable, stores the listener, sets bit
 * 0x1 and requests a rebind. executeBindings then reads and clears the flags under the instance
 * lock and assigns the listener when bit 0x1 or 0x2 is set.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.evdeza.star.avroom.treasurebox.PrizeCover;
import com.evladex.star.R;

/**
 * Generated-style binding for layout activity_treasure_box (tag "layout/activity_treasure_box_0"). Views are found by id;
 * variables are click.
 */
public class TreasureBoxBinding extends TreasureBoxBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        // Slots 1 to 15 match the base constructor's parameter order; slot 0 is the FrameLayout
        // root.
        idIndexes = new SparseIntArray();
        idIndexes.put(R.id.iv_egg, 1);
        idIndexes.put(R.id.tv_gold, 2);
        idIndexes.put(R.id.tv_key_num, 3);
        idIndexes.put(R.id.rg_open_mode, 4);
        idIndexes.put(R.id.rb_auto, 5);
        idIndexes.put(R.id.tv_open_state, 6);
        idIndexes.put(R.id.cb_option, 7);
        idIndexes.put(R.id.prize_cover, 8);
        idIndexes.put(R.id.ib_close, 9);
        idIndexes.put(R.id.iv_open, 10);
        idIndexes.put(R.id.layout_outside, 11);
        idIndexes.put(R.id.stv_buy, 12);
        idIndexes.put(R.id.stv_jackpot, 13);
        idIndexes.put(R.id.stv_recharge, 14);
        idIndexes.put(R.id.stv_record, 15);
    }

    @NonNull
    private final FrameLayout rootView;
    /**
     * Bit 0x1 marks a new click listener and bit 0x2 a full rebind; -1 lasts only until the
     * constructor runs invalidateAll.
     */
    private long dirtyFlags = -1;

    public TreasureBoxBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array size: the root plus fifteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includedLayouts, idIndexes));
    }

    private TreasureBoxBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (RadioGroup) bindings[4]
                , (RadioButton) bindings[5]
                , (TextView) bindings[6]
                , (CheckBox) bindings[7]
                , (PrizeCover) bindings[8]
                , (ImageView) bindings[9]
                , (ImageView) bindings[10]
                , (View) bindings[11]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (TextView) bindings[15]);
        // The cast throws ClassCastException if the layout root is not a FrameLayout; the root's
        // tag is then cleared and setRootTag ties this binding to it.
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first bind pass hands the seven views the listener, or null if
        // setClick has not been called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending 0x1 bit; 0x2 still passes the 0x3 mask, so the listener is
            // reapplied anyway.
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
        // Id 9 is the only variable; other ids return false. A non-listener value throws
        // ClassCastException, while null passes and clears the listener on the next bind pass.
        if (9 == variableId) {
            setClick((OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClick(@Nullable OnClickListener click) {
        this.mClick = click;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Observers of property 9 are told before the rebind is requested; the views themselves
        // change only when executeBindings runs.
        notifyPropertyChanged(9);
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
            // Copying and clearing under the lock means a setClick during this pass sets a fresh
            // bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Example: construction leaves 0x2 and a later setClick adds 0x1, giving 0x3; each is
        // nonzero after masking with 0x3, so the seven views get the current listener, which must
        // tell clicks apart by the View it receives. The egg image, texts, radio group and check
        // box never get it here.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ibClose.setOnClickListener(mClick);
            this.ivOpen.setOnClickListener(mClick);
            this.layoutOutside.setOnClickListener(mClick);
            this.stvBuy.setOnClickListener(mClick);
            this.stvJackpot.setOnClickListener(mClick);
            this.stvRecharge.setOnClickListener(mClick);
            this.stvRecord.setOnClickListener(mClick);
        }
    }
}
