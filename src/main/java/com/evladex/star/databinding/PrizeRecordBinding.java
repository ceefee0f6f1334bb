/*
 * Binds a PrizeInfo model to a prize record row showing the prize image, prize name, prize count,
 * creation time and an expired label. setPrizeInfo sets bit 0x1 and invalidateAll sets bit 0x2,
 * and each requests a rebind. executeBindings snapshots and clears dirtyFlags, reads the model,
 * derives two visibilities from the prize count and writes every view. A count of 0 or 1 hides the
 * count text and removes the expired label from layout; any other count shows both.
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

public class PrizeRecordBinding extends PrizeRecordBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        idIndexes = new SparseIntArray();
        // The LinearLayout with ID avatar has no binding expression and is found by ID into slot
        // 6; slots 0 to 5 hold the tagged views.
        idIndexes.put(R.id.avatar, 6);
    }

    @NonNull
    private final FrameLayout container;
    @NonNull
    private final TextView expiredLabel;
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long dirtyFlags = -1;

    public PrizeRecordBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, idIndexes));
    }

    private PrizeRecordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[6], (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[4], (TextView) bindings[5]);
        this.avatarImage.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        // The expired label has its visibility bound and is stored in a field of this class.
        this.expiredLabel = (TextView) bindings[3];
        this.expiredLabel.setTag(null);
        this.prizeNameText.setTag(null);
        this.prizeNumText.setTag(null);
        this.timeText.setTag(null);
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
            // Returns true between a setter call or invalidateAll and the next executeBindings.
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
        // Locked because executeBindings reads and clears the flags under the same lock.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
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
        // Snapshotting and clearing lets a setter firing mid-pass queue another rebind.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PrizeInfo prizeInfo = mPrizeInfo;
        boolean prizeNumIsZero = false;
        int prizeNum = 0;
        java.lang.String fBindingDate = null;
        java.lang.String prizeName = null;
        java.lang.String fPrizeNum = null;
        java.lang.String fPrizeImgUrl = null;
        int expiredLabelVisibility = View.VISIBLE;
        int prizeNumVisibility = View.VISIBLE;

        // With a null model the name, URL and time stay null and the count stays 0, so the count
        // text reads "0" but is hidden and the label is gone.
        if ((dirtyFlags & 0x3L) != 0) {
            if (prizeInfo != null) {
                prizeName = prizeInfo.getPrizeName();
                fPrizeImgUrl = prizeInfo.getPrizeImgUrl();
                prizeNum = prizeInfo.getPrizeNum();
                fBindingDate = prizeInfo.getCreateTime();
            }
            prizeNumIsZero = ((prizeNum) == (0));
            fPrizeNum = String.valueOf(prizeNum);

            if ((dirtyFlags & 0x3L) != 0) {
                if (prizeNumIsZero) {
                    // 0x20 marks a zero count and 0x10 a nonzero one; 0x10 is what lets the next
                    // statement test for a count of exactly 1.
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        }
        // read (f.prizeNum == 0) || (f.prizeNum == 1)
        boolean fPrizeNumEOne = ((dirtyFlags & 0x10L) != 0) && ((prizeNum) == (1));
        if ((dirtyFlags & 0x3L) != 0) {
            if (prizeNumIsZero) {
                fPrizeNumEOne = true;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (fPrizeNumEOne) {
                    // These bits record the branch taken and are not read again in this pass.
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x40L;
                }
            }
            // For a count of 0 or 1, the count text becomes INVISIBLE and keeps its space, while
            // the label becomes GONE and takes none. Otherwise both are VISIBLE.
            prizeNumVisibility = (fPrizeNumEOne) ? (View.INVISIBLE) : (View.VISIBLE);
            expiredLabelVisibility = (fPrizeNumEOne) ? (View.GONE) : (View.VISIBLE);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImageTextBindings.bindCircleUrl(this.avatarImage, fPrizeImgUrl);
            this.expiredLabel.setVisibility(expiredLabelVisibility);
            TextViewBindingAdapter.setText(this.prizeNameText, prizeName);
            TextViewBindingAdapter.setText(this.prizeNumText, fPrizeNum);
            this.prizeNumText.setVisibility(prizeNumVisibility);
            // The creation time goes through ImageTextBindings.bindDrawTime instead of plain
            // setText, just as the image URL goes through bindCircleUrl.
            ImageTextBindings.bindDrawTime(this.timeText, fBindingDate);
        }
    }
    /* flag mapping
        flag 0 (0x1L): mPrizeInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
