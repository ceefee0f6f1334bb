/*
 * Binds a PrizeInfo model to an avatar prize item. The prize image URL goes to a circular image
 * binder, the platform value to one text view and the combined prize name and chance to another.
 * setPrizeInfo sets dirty bit 0x1 and invalidateAll sets bit 0x2, and each is followed by
 * requestRebind. executeBindings then takes and clears the bits under the lock and writes all
 * three views. The root FrameLayout is stored in this class, while the other views are held by
 * AbstractPrizeBinding.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.star.bindadapter.ImageTextBindings;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.evladex.star.R;

public class PrizeAvatarBinding extends AbstractPrizeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        idIndexes = new SparseIntArray();
        // The LinearLayout with ID avatar has no binding expression, so it is found by ID into
        // slot 4 and passed to the base class as its container.
        idIndexes.put(R.id.avatar, 4);
    }

    // views
    @NonNull
    private final FrameLayout frame;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x2.
     */
    private long dirtyFlags = -1;

    public PrizeAvatarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, idIndexes));
    }

    private PrizeAvatarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base parameter order is container, avatar image, name text, chance text, so slot 3
        // becomes nameText and slot 2 becomes chanceText.
        super(bindingComponent, root, 0, (LinearLayout) bindings[4], (ImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        this.avatarImage.setTag(null);
        this.frame = (FrameLayout) bindings[0];
        this.frame.setTag(null);
        this.nameText.setTag(null);
        this.chanceText.setTag(null);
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
            // Returns true from a setter call or invalidateAll until the next executeBindings
            // clears the flags.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 6 is accepted; any other id returns false.
        if (6 == variableId) {
            setPrizeInfo((PrizeInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPrizeInfo(@Nullable PrizeInfo prizeInfo) {
        this.mPrizeInfo = prizeInfo;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Property id 6 is the same id that setVariable accepts.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PrizeInfo prizeInfo = mPrizeInfo;

        java.lang.String prizeInfoPlatformValue = null;
        java.lang.String prizeInfoPrizeImgUrl = null;
        java.lang.String prizeInfoPrizeNameAndChance = null;

        // A null model leaves all three values null, and they are still written, so the texts are
        // cleared and a null URL is passed to bindCircleUrl.
        if ((dirtyFlags & 0x3L) != 0) {
            if (prizeInfo != null) {
                prizeInfoPlatformValue = prizeInfo.getPlatformValue();
                prizeInfoPrizeImgUrl = prizeInfo.getPrizeImgUrl();
                prizeInfoPrizeNameAndChance = prizeInfo.prizeNameAndChance();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // nameText shows the platform value; the prize name appears only inside
            // prizeNameAndChance on chanceText.
            ImageTextBindings.bindCircleUrl(this.avatarImage, prizeInfoPrizeImgUrl);
            TextViewBindingAdapter.setText(this.nameText, prizeInfoPlatformValue);
            TextViewBindingAdapter.setText(this.chanceText, prizeInfoPrizeNameAndChance);
        }
    }
}
