/*
 * Binds the decoration store layout: it finds eighteen views by id and hands them to
 * DecorationStoreBinding. It then applies two variables, a shared click listener and an isSelf
 * flag. Pending work is a bit set: 0x1 for click, 0x2 for isSelf and 0x4 for full invalidation.
 * Setters and invalidateAll set bits and request a rebind, and executeBindings clears them and
 * updates only the affected views. Most found views, such as the avatar, tab and car preview
 * views, get no binding here.
 */
package com.evladex.star.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evladex.star.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Generated-style binding for layout activity_decoration_store (tag "layout/activity_decoration_store_0"). Views are found by id;
 * variables are click, isSelf.
 */
public class ActivityDecorationStoreBinding extends DecorationStoreBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        // Slot numbers follow the view order the DecorationStoreBinding constructor takes; slot 0
        // is the FrameLayout root.
        idIndexes = new SparseIntArray();
        idIndexes.put(R.id.iv_avatar_blur, 1);
        idIndexes.put(R.id.iv_avatar, 2);
        idIndexes.put(R.id.iv_headwear, 3);
        idIndexes.put(R.id.tab_layout, 4);
        idIndexes.put(R.id.view_pager, 5);
        idIndexes.put(R.id.layout_price, 6);
        idIndexes.put(R.id.tv_price, 7);
        idIndexes.put(R.id.tv_buy, 8);
        idIndexes.put(R.id.layout_car_preview, 9);
        idIndexes.put(R.id.svga_car, 10);
        idIndexes.put(R.id.tv_car_name, 11);
        idIndexes.put(R.id.tv_car_price, 12);
        idIndexes.put(R.id.tv_car_buy, 13);
        idIndexes.put(R.id.tv_car_cancel, 14);
        idIndexes.put(R.id.iv_back, 15);
        idIndexes.put(R.id.tv_edit, 16);
        idIndexes.put(R.id.tv_go_send, 17);
        idIndexes.put(R.id.tv_send, 18);
    }

    @NonNull
    private final FrameLayout rootView;
    /**
     * All bits stay set until invalidateAll in the constructor leaves just 0x4.
     */
    private long dirtyFlags = -1;

    public ActivityDecorationStoreBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nineteen slots: the root plus eighteen views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, includedLayouts, idIndexes));
    }

    private ActivityDecorationStoreBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field count 0: neither variable is observed, so only the setters trigger rebinds.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (ImageView) bindings[3]
                , (TabLayout) bindings[4]
                , (ViewPager) bindings[5]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (RelativeLayout) bindings[9]
                , (SVGAImageView) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (ImageView) bindings[15]
                , (TextView) bindings[16]
                , (TextView) bindings[17]
                , (TextView) bindings[18]);
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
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
        // 9 is click and 10 is isSelf; any other id returns false.
        if (9 == variableId) {
            setClick((OnClickListener) variable);
        } else if (10 == variableId) {
            // A null value becomes false, so isSelf reads as false when cleared through this path.
            setIsSelf(variable != null && (Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClick(@Nullable OnClickListener click) {
        // mClick and mIsSelf are fields declared by DecorationStoreBinding.
        this.mClick = click;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public void setIsSelf(@Nullable boolean isSelf) {
        // Values coming through setVariable have already had null mapped to false.
        this.mIsSelf = isSelf;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes are never reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and zeroed under the lock, so a setter running during binding queues
        // another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // 0x5 means click changed or there was a full invalidation. The same listener goes on buy,
        // back, edit, go-send and send, and a null click removes all five.
        if ((dirtyFlags & 0x5L) != 0) {
            this.tvBuy.setOnClickListener(mClick);
            this.ivBack.setOnClickListener(mClick);
            this.tvEdit.setOnClickListener(mClick);
            this.tvGoSend.setOnClickListener(mClick);
            this.tvSend.setOnClickListener(mClick);
        }
        // 0x6 means isSelf changed or there was a full invalidation. Exactly one of the two send
        // views is shown: true shows tvGoSend and hides tvSend, and false does the reverse.
        // Example: setIsSelf(true) alone gives flags 0x2, so only this block runs and the
        // listeners are untouched.
        if ((dirtyFlags & 0x6L) != 0) {
            this.tvGoSend.setVisibility(mIsSelf ? View.VISIBLE : View.GONE);
            this.tvSend.setVisibility(mIsSelf ? View.GONE : View.VISIBLE);
        }
    }
}
