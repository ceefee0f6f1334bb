/*
 * Fills the gold balance text of a wallet fragment from a WalletInfo. The public constructor has
 * mapBindings find twelve views by id, and the private one passes them to AbstractWalletBinding in
 * slot order, tags the root and forces a first bind. setWalletInfo, reached directly or through
 * setVariable with id 5, stores the info, sets dirty bit 0x1 and requests a rebind.
 * executeBindings then writes the balance into balanceText, the only view it updates.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evladex.star.R;

/**
 * Generated-style binding for layout wallet_fragment_gold: shows the gold balance of walletInfo.
 */
public class WalletFragmentGoldBinding extends AbstractWalletBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        // Slot numbers fix the order of the casts in the private constructor and therefore which
        // parent parameter each view fills.
        idIndexes = new SparseIntArray();
        idIndexes.put(R.id.divider, 1);
        idIndexes.put(R.id.action_button, 2);
        idIndexes.put(R.id.footer_view, 3);
        idIndexes.put(R.id.icon_image, 4);
        idIndexes.put(R.id.balance_text, 5);
        idIndexes.put(R.id.title_text, 6);
        idIndexes.put(R.id.amount_text, 7);
        idIndexes.put(R.id.date_text, 8);
        idIndexes.put(R.id.status_text, 9);
        idIndexes.put(R.id.note_text, 10);
        idIndexes.put(R.id.id_text, 11);
        idIndexes.put(R.id.bottom_divider, 12);
    }

    @NonNull
    private final LinearLayout rootView;
    /**
     * Bit 0x1 marks a new walletInfo and bit 0x2 a full rebind; -1 lasts only until the
     * constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public WalletFragmentGoldBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root at 0 and the twelve ids at 1 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, idIndexes));
    }

    private WalletFragmentGoldBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the parent's parameter type; if the layout holds a view of another
        // type at one of these ids, ClassCastException is thrown here.
        super(bindingComponent, root, 0, (View) bindings[1], (Button) bindings[2], (View) bindings[3],
                (ImageView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7],
                (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10], (TextView) bindings[11],
                (View) bindings[12]);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first bind pass writes a balance even before setWalletInfo is
        // called; with no info it shows "0".
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites a pending 0x1 bit; 0x2 alone still passes the 0x3 mask, so the balance is
            // rewritten anyway.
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
        // Only id 5 is accepted; any other id returns false and leaves the stored info unchanged.
        // A non-WalletInfo value throws ClassCastException.
        if (5 == variableId) {
            setWalletInfo((WalletInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setWalletInfo(@Nullable WalletInfo walletInfo) {
        // Stored before the flag is set, so the bind pass that the flag triggers already sees the
        // new info.
        this.mWalletInfo = walletInfo;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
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
            dirtyFlags = this.dirtyFlags;
            // Copying and clearing under the lock lets a setWalletInfo during this pass set a
            // fresh bit for the next pass.
            this.dirtyFlags = 0;
        }
        // Read once into a local so the null check and the read of goldNum use the same object
        // even if the field changes meanwhile.
        WalletInfo walletInfo = mWalletInfo;
        // Example: a null walletInfo shows "0"; because goldNum is cast to long, a fractional
        // value such as 12.9 would show as "12".
        if ((dirtyFlags & 0x3L) != 0) {
            // 余额显示为整数金币
            String gold = walletInfo == null ? "0" : String.valueOf((long) walletInfo.goldNum);
            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged, so
            // repeated passes with the same balance do not reset it.
            TextViewBindingAdapter.setText(this.balanceText, gold);
        }
    }
}
