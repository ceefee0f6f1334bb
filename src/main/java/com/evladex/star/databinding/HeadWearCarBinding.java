/*
 * Binds a HeadWearInfo model to a list item, deriving the name, price, expiry text, buy/renew
 * button and use toggle from the model's used flag, comeFrom value and status. setHeadWearInfo and
 * invalidateAll mark bits in dirtyFlags and call requestRebind. The framework later runs
 * executeBindings, which snapshots and clears those bits, computes every display value, then
 * writes them all to the views in one pass. dirtyFlags is shared between the setters and the
 * binding pass, and it is only read or written under this object's lock.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evladex.star.R;

public class HeadWearCarBinding extends CarItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        // Views that have an ID but no binding expression are located by ID into slots 7 and 8;
        // the tagged views fill slots 0 to 6.
        idIndexes = new SparseIntArray();

        idIndexes.put(R.id.iv_car_cover, 7);
        idIndexes.put(R.id.tv_no_user, 8);
    }

    // views
    @NonNull
    private final RelativeLayout carLayout;

    public HeadWearCarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns a nine-slot view array, which the private
        // constructor casts and hands to the base class in the order its constructor expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, idIndexes));
    }

    private HeadWearCarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (ImageView) bindings[6]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[8]
                , (TextView) bindings[5]
        );
        // Mapped views carry binding tags; clearing them once mapping is done leaves the tags free
        // for ordinary use.
        this.selectImage.setTag(null);
        // The root RelativeLayout is stored in a field of this class.
        this.carLayout = (RelativeLayout) bindings[0];
        this.carLayout.setTag(null);
        this.buyText.setTag(null);
        this.nameText.setTag(null);
        this.priceText.setTag(null);
        this.expireText.setTag(null);
        this.useText.setTag(null);

        // Attaches this binding to the root view so it can be retrieved from the view later.
        setRootTag(root);
        // Queues the first full bind; without it the views would show only layout defaults until a
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit. Assigning it instead of OR-ing drops any other bits,
            // and any bit in 0x3 makes executeBindings recompute everything.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit means a rebind has been queued but has not yet run.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 2 is the only one this layout accepts; any other id returns false so the
        // caller can tell the variable was not taken. A value of the wrong type fails the cast
        // with a ClassCastException.
        if (2 == variableId) {
            setHeadWearInfo((HeadWearInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHeadWearInfo(@Nullable HeadWearInfo headWearInfo) {
        this.mHeadWearInfo = headWearInfo;
        // Locked because executeBindings reads and clears dirtyFlags under the same lock.
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies listeners of property id 2 before scheduling; requestRebind folds repeated
        // calls into a single pending pass.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copy and clear under the lock so that a setter firing during this pass sets fresh bits
        // and queues another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HeadWearInfo headWearInfoI = mHeadWearInfo;
        java.lang.String iHeadwearName = null;
        int iComeFrom = 0;
        boolean iUsed = false;
        int iStatus = 0;
        boolean iComeFrom1 = false;
        boolean iStatus1 = false;
        boolean iStatus2 = false;
        int useTextColor = 0;
        Drawable selectImageDrawable = null;
        java.lang.String useTextLabel = null;
        Drawable useTextDrawable = null;
        Drawable sendTagDrawable = null;
        java.lang.String buyTextLabel = null;
        int buyTextColor = 0;
        Drawable buyTextBackground = null;
        java.lang.String iPriceString = null;
        java.lang.String iRenewPriceString = null;
        java.lang.String iExpireDaysDay = null;
        java.lang.String shownPrice = null;
        java.lang.String shownExpire = null;

        // Bit 0x1 (model set) or 0x2 (invalidate all) forces a full recompute. With a null model
        // the defaults remain: null name, comeFrom 0, used false and status 0.
        if ((dirtyFlags & 0x3L) != 0) {
            if (headWearInfoI != null) {
                iHeadwearName = headWearInfoI.getHeadwearName();
                iComeFrom = headWearInfoI.getComeFrom();
                iUsed = headWearInfoI.isUsed();
                iStatus = headWearInfoI.getStatus();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // The bits OR-ed here and in the blocks below record which side of each
                // conditional was taken. They change only the local copy, and of them only 0x4,
                // 0x8 and 0x10000 are read later to decide which strings to build.
                if (iUsed) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x100000L;
                }
            }

            // Only comeFrom equal to 1 drops the tag drawable from the name, so a null model
            // (comeFrom 0) still shows it.
            iComeFrom1 = iComeFrom == 1;
            // read i.used ? @color/text_ff4637 : @color/color_333333
            useTextColor = iUsed ? getColorFromResource(useText, R.color.text_ff4637) : getColorFromResource(useText, R.color.color_333333);
            // The icon, the use label, its icon and its colour are all driven by the same used
            // flag, so they switch together.
            selectImageDrawable = iUsed ? getDrawableFromResource(selectImage, R.drawable.ic_car_selected) : getDrawableFromResource(selectImage, R.drawable.ic_car_unselected);
            // read i.used ? @string/using : @string/click_user
            useTextLabel = iUsed ? useText.getResources().getString(R.string.using) : useText.getResources().getString(R.string.click_user);
            useTextDrawable = iUsed ? getDrawableFromResource(useText, R.drawable.ic_car_selected) : getDrawableFromResource(useText, R.drawable.ic_car_unselected);
            // Status 1 selects the renew label, colours, background and renew price. Status 2
            // selects the past-due expiry text. Any other status, including 0 from a null model,
            // shows the buy state with the regular price and the day count.
            iStatus1 = iStatus == 1;
            iStatus2 = iStatus == 2;
            if ((dirtyFlags & 0x3L) != 0) {
                if (iComeFrom1) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (iStatus1) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (iStatus2) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }

            // read i.comeFrom == (1) ? @null : @drawable/ic_send_tag
            sendTagDrawable = iComeFrom1 ? null : getDrawableFromResource(nameText, R.drawable.ic_send_tag);
            // read i.status == (1) ? @string/renew : @string/buy
            buyTextLabel = iStatus1 ? buyText.getResources().getString(R.string.renew) : buyText.getResources().getString(R.string.buy);
            buyTextColor = iStatus1 ? getColorFromResource(buyText, R.color.white) : getColorFromResource(buyText, R.color.common_color_14);
            buyTextBackground = iStatus1 ? getDrawableFromResource(buyText, R.drawable.bg_car_item_renew) : getDrawableFromResource(buyText, R.drawable.bg_car_item_buy);
        }
        // Built only when status is not 1. For example, status 0 with price 30 gives "30".
        if ((dirtyFlags & 0x4L) != 0) {
            iPriceString = String.valueOf(headWearInfoI != null ? headWearInfoI.getPrice() : 0);
        }
        // Built only when status is 1, the one case in which the renew price is shown.
        if ((dirtyFlags & 0x8L) != 0) {
            iRenewPriceString = String.valueOf(headWearInfoI != null ? headWearInfoI.getRenewPrice() : 0);
        }
        // Set whenever status is not 2. For example, expireDays 7 gives "7" followed by the day
        // string; status 2 skips this and shows past_due instead.
        if ((dirtyFlags & 0x10000L) != 0) {
            int iExpireDays = 0;
            if (headWearInfoI != null) {
                iExpireDays = headWearInfoI.getExpireDays();
            }
            iExpireDaysDay = iExpireDays + expireText.getResources().getString(R.string.day);
        }
        // The string not chosen here stayed null, because its branch bit was never set.
        if ((dirtyFlags & 0x3L) != 0) {
            // read i.status == (1) ? i.renewPrice : i.price
            shownPrice = iStatus1 ? iRenewPriceString : iPriceString;
            // read i.status == (2) ? @string/past_due : i.expireDays + @string/day
            shownExpire = iStatus2 ? expireText.getResources().getString(R.string.past_due) : iExpireDaysDay;
        }
        // Every view is rewritten whenever 0x1 or 0x2 was set, so a rebound item keeps no values
        // from an earlier model.
        if ((dirtyFlags & 0x3L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.selectImage, selectImageDrawable);
            ViewBindingAdapter.setBackground(this.buyText, buyTextBackground);
            TextViewBindingAdapter.setText(this.buyText, buyTextLabel);
            this.buyText.setTextColor(buyTextColor);
            TextViewBindingAdapter.setText(this.nameText, iHeadwearName);
            TextViewBindingAdapter.setDrawableLeft(this.nameText, sendTagDrawable);
            TextViewBindingAdapter.setText(this.priceText, shownPrice);
            TextViewBindingAdapter.setText(this.expireText, shownExpire);
            TextViewBindingAdapter.setDrawableLeft(this.useText, useTextDrawable);
            TextViewBindingAdapter.setText(this.useText, useTextLabel);
            this.useText.setTextColor(useTextColor);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mHeadWearInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
