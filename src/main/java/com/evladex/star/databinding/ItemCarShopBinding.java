/*
 * Binding for a car-shop list item that shows a car image, name and price. There is one variable,
 * carInfo, with id 7 and dirty bit 0x1, and 0x2 is the all bit set by invalidateAll. When either
 * bit is set and carInfo is non-null, executeBindings writes the name and a formatted price line.
 * ivCar is never written here.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evdeza.xchat_core.car.CarInfo;
import com.evladex.star.R;

/**
 * Generated-style binding for layout item_car_shop (tag "layout/item_car_shop_0"). Views are found by id;
 * variables are carInfo.
 */
public class ItemCarShopBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        idIndexes = new SparseIntArray();
        // Slot 0 is the root view, and the three ids take slots 1 to 3.
        idIndexes.put(R.id.iv_car, 1);
        idIndexes.put(R.id.tv_car_name, 2);
        idIndexes.put(R.id.tv_car_price, 3);
    }

    @NonNull
    public final ImageView ivCar;
    @NonNull
    public final TextView tvCarName;
    @NonNull
    public final TextView tvCarPrice;
    /**
     * Not registered as an observable, and onFieldChange returns false. Edits inside the same
     * CarInfo object show only after setCarInfo is called again.
     */
    @Bindable
    protected CarInfo mCarInfo;
    @NonNull
    private final LinearLayout rootView;
    /**
     * All bits set until the constructor's invalidateAll narrows the flags to 0x2.
     */
    private long dirtyFlags = -1;

    public ItemCarShopBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 covers the root plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, idIndexes));
    }

    private ItemCarShopBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, since carInfo is not observed.
        super(bindingComponent, root, 0);
        this.ivCar = (ImageView) bindings[1];
        this.tvCarName = (TextView) bindings[2];
        this.tvCarPrice = (TextView) bindings[3];
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the all bit. With the carInfo bit it makes up the 0x3 mask checked in
            // executeBindings.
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
        // Variable id 7 selects carInfo. Any other id returns false without storing anything.
        if (7 == variableId) {
            setCarInfo((CarInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCarInfo(@Nullable CarInfo carInfo) {
        this.mCarInfo = carInfo;
        // Synchronized because executeBindings takes and clears the flags under the same lock.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Nullable
    public CarInfo getCarInfo() {
        return mCarInfo;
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
            // Zeroing the flags together with the copy prevents a concurrent setCarInfo from being
            // dropped.
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null carInfo skips the update, so a recycled item view keeps the previous item's
            // name and price.
            if (mCarInfo != null) {
                this.tvCarName.setText(mCarInfo.getName());
                // Example: price 100 and days 7 produce "100金币/7天".
                this.tvCarPrice.setText(mCarInfo.getPrice() + "金币/" + mCarInfo.getDays() + "天");
            }
        }
    }
}
