/*
 * Finds the diamond box screen's fifteen views by id into public fields and binds one variable,
 * the activity, as the click listener of seven of them. The other views, such as the egg image,
 * gold and key counts, open-mode choices and prize view, get no binding here and are exposed as
 * fields only. Pending work is a bit set, 0x1 for a new activity and 0x2 for full invalidation.
 * setActivity and invalidateAll set bits and request a rebind, and executeBindings clears them and
 * sets the listeners.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.evdeza.star.avroom.treasurebox.DiamondBoxActivity;
import com.evdeza.star.avroom.treasurebox.PrizeCover;
import com.evladex.star.R;

/**
 * Generated-style binding for layout activity_diamond_box (tag "layout/activity_diamond_box_0"). Views are found by id;
 * variables are activity.
 */
public class ActivityDiamondBoxBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        // Slot numbers must match the bindings indexes read in the private constructor; slot 0 is
        // the root.
        idIndexes = new SparseIntArray();
        idIndexes.put(R.id.iv_egg, 1);
        idIndexes.put(R.id.tv_gold, 2);
        idIndexes.put(R.id.tv_key_num, 3);
        idIndexes.put(R.id.rg_open_mode, 4);
        idIndexes.put(R.id.rb_auto, 5);
        idIndexes.put(R.id.tv_open_state, 6);
        idIndexes.put(R.id.cb_option, 7);
        idIndexes.put(R.id.prize_view, 8);
        idIndexes.put(R.id.ib_close, 9);
        idIndexes.put(R.id.iv_open, 10);
        idIndexes.put(R.id.layout_outside, 11);
        idIndexes.put(R.id.stv_buy, 12);
        idIndexes.put(R.id.stv_jackpot, 13);
        idIndexes.put(R.id.stv_recharge, 14);
        idIndexes.put(R.id.stv_record, 15);
    }

    @NonNull
    public final ImageView ivEgg;
    @NonNull
    public final TextView tvGold;
    @NonNull
    public final TextView tvKeyNum;
    @NonNull
    public final RadioGroup rgOpenMode;
    @NonNull
    public final RadioButton rbAuto;
    @NonNull
    public final TextView tvOpenState;
    @NonNull
    public final CheckBox cbOption;
    @NonNull
    public final PrizeCover prizeView;
    @NonNull
    public final ImageView ibClose;
    @NonNull
    public final ImageView ivOpen;
    @NonNull
    public final View layoutOutside;
    @NonNull
    public final TextView stvBuy;
    @NonNull
    public final TextView stvJackpot;
    @NonNull
    public final TextView stvRecharge;
    @NonNull
    public final TextView stvRecord;
    /**
     * Read by executeBindings as the listener for every clickable view; null clears those
     * listeners.
     */
    @Bindable
    protected DiamondBoxActivity mActivity;
    @NonNull
    private final FrameLayout rootView;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces that with 0x2.
     */
    private long dirtyFlags = -1;

    public ActivityDiamondBoxBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: the root plus fifteen views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includedLayouts, idIndexes));
    }

    private ActivityDiamondBoxBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field count 0: the activity is not observed, so only setActivity triggers a rebind.
        super(bindingComponent, root, 0);
        this.ivEgg = (ImageView) bindings[1];
        this.tvGold = (TextView) bindings[2];
        this.tvKeyNum = (TextView) bindings[3];
        this.rgOpenMode = (RadioGroup) bindings[4];
        this.rbAuto = (RadioButton) bindings[5];
        this.tvOpenState = (TextView) bindings[6];
        this.cbOption = (CheckBox) bindings[7];
        this.prizeView = (PrizeCover) bindings[8];
        this.ibClose = (ImageView) bindings[9];
        this.ivOpen = (ImageView) bindings[10];
        this.layoutOutside = (View) bindings[11];
        this.stvBuy = (TextView) bindings[12];
        this.stvJackpot = (TextView) bindings[13];
        this.stvRecharge = (TextView) bindings[14];
        this.stvRecord = (TextView) bindings[15];
        // The root is slot 0 and must be a FrameLayout in the layout, or this cast fails.
        this.rootView = (FrameLayout) bindings[0];
        // Clears the layout tag on the root now that its views are found.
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
        // 11 is the activity variable's id. A value of a type other than DiamondBoxActivity fails
        // the cast, and other ids return false.
        if (11 == variableId) {
            setActivity((DiamondBoxActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActivity(@Nullable DiamondBoxActivity activity) {
        // Stored before the bit is set, so the next rebind sees it.
        this.mActivity = activity;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Nullable
    public DiamondBoxActivity getActivity() {
        return mActivity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so there is never a field change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing in one locked step means a setActivity made during binding queues
        // another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // 0x3: either bit rebinds all seven listeners. Example: after construction the flags are
        // 0x2, and setActivity adds 0x1 to make 0x3. The pass then sets the activity on close,
        // open, outside, buy, jackpot, recharge and record, leaving the flags at 0.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ibClose.setOnClickListener(mActivity);
            this.ivOpen.setOnClickListener(mActivity);
            this.layoutOutside.setOnClickListener(mActivity);
            this.stvBuy.setOnClickListener(mActivity);
            this.stvJackpot.setOnClickListener(mActivity);
            this.stvRecharge.setOnClickListener(mActivity);
            this.stvRecord.setOnClickListener(mActivity);
        }
    }
}
