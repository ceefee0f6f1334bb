/*
 * Binds a HeadWearInfo model to an item that shows the model's name, its duration in days and its
 * price as three texts. setHeadWearInfo sets dirty bit 0x1 and invalidateAll sets bit 0x2, and
 * each then requests a rebind. executeBindings snapshots and clears dirtyFlags under the lock,
 * then formats and writes the three texts. The image view and outer LinearLayout are passed to the
 * base class, and no value is bound to the image here.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evladex.star.R;

public class HeadWearPriceBinding extends HeadWearBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        // The image view has an ID but no binding expression, so it is found by ID into slot 4;
        // slots 0 to 3 hold the tagged root and text views.
        idIndexes = new SparseIntArray();

        idIndexes.put(R.id.iv_head_wear, 4);
    }

    // views
    @NonNull
    private final TextView daysText;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final TextView priceText;

    public HeadWearPriceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The five slots are the root layout, the three bound texts and the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, idIndexes));
    }

    private HeadWearPriceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[0]
        );
        // Binding tags are cleared after mapping so the root and text views no longer carry them.
        this.headWearLayout.setTag(null);
        this.daysText = (TextView) bindings[1];
        this.daysText.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.priceText = (TextView) bindings[3];
        this.priceText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 forces a full recompute on the next pass.
            dirtyFlags = 0x2L;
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
        // Only variable id 2 is accepted; any other id returns false.
        if (2 == variableId) {
            setHeadWearInfo((HeadWearInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHeadWearInfo(@Nullable HeadWearInfo headWearInfo) {
        this.mHeadWearInfo = headWearInfo;
        // Locked because executeBindings reads and clears the flags under the same lock.
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshotting and clearing lets a setter that fires mid-pass queue a fresh rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HeadWearInfo headWearInfoC = mHeadWearInfo;

        java.lang.String cDaysBinding = null;
        int cDays = 0;
        java.lang.String cDaysDayCPricePricePrice = null;
        java.lang.String cDaysCPricePrice = null;
        int cPrice = 0;

        // A null model gives a null name and 0 for days and price, so the item reads "0" plus the
        // day string and "0". For example, days 30 and price 500 give "30" plus the day string and
        // "500".
        if ((dirtyFlags & 0x3L) != 0) {
            cDaysBinding = (headWearInfoC != null ? headWearInfoC.getName() : null);
            if (headWearInfoC != null) {
                cDays = headWearInfoC.getDays();
            }
            cDaysDayCPricePricePrice = cDays + (daysText.getResources().getString(R.string.day));
            cPrice = (headWearInfoC != null ? headWearInfoC.getPrice() : 0);
            cDaysCPricePrice = String.valueOf(cPrice);
        }
        // This uses the same guard as the block above, so the texts are written exactly when they
        // were recomputed.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.daysText, cDaysDayCPricePricePrice);
            TextViewBindingAdapter.setText(this.nameText, cDaysBinding);
            TextViewBindingAdapter.setText(this.priceText, cDaysCPricePrice);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mHeadWearInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
