/*
 * Binding for the profile ("me") fragment. mapBindings fills 22 slots, with the root at 0 and 21
 * ids at 1 to 21. There are two variables: userInfo uses bit 0x1 and click uses bit 0x2.
 * invalidateAll sets 0x4, which stands for both. executeBindings copies the nick, ID, fan and
 * follow counts and avatar from userInfo when 0x1 or 0x4 is set. It sets the one shared listener
 * on fourteen views when 0x2 or 0x4 is set. Changing one variable therefore redoes only its own
 * group of views.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evdeza.views.svga.HeadwearView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evladex.star.R;

/**
 * Generated-style binding for layout fragment_me (tag "layout/fragment_me_0"). Views are found by id;
 * variables are userInfo, click.
 */
public class FragmentMeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray idIndexes;

    static {
        includedLayouts = null;
        idIndexes = new SparseIntArray();
        // Each value is the view's index in the bindings array. Slot 0 belongs to the root.
        idIndexes.put(R.id.iv_user_head, 1);
        idIndexes.put(R.id.head_wear, 2);
        idIndexes.put(R.id.ll_user_name, 3);
        idIndexes.put(R.id.tv_user_name, 4);
        idIndexes.put(R.id.tv_user_id, 5);
        idIndexes.put(R.id.iv_user_level, 6);
        idIndexes.put(R.id.iv_charm_level, 7);
        idIndexes.put(R.id.tv_user_edit, 8);
        idIndexes.put(R.id.tv_user_fans, 9);
        idIndexes.put(R.id.tv_user_fan_text, 10);
        idIndexes.put(R.id.tv_user_attentions, 11);
        idIndexes.put(R.id.tv_user_attention_text, 12);
        idIndexes.put(R.id.fl_me_noble, 13);
        idIndexes.put(R.id.tv_noble_remain_time, 14);
        idIndexes.put(R.id.me_item_car_shop, 15);
        idIndexes.put(R.id.tv_unread, 16);
        idIndexes.put(R.id.me_item_wallet, 17);
        idIndexes.put(R.id.me_item_charge, 18);
        idIndexes.put(R.id.me_item_setting, 19);
        idIndexes.put(R.id.me_item_contact_us, 20);
        idIndexes.put(R.id.me_item_help, 21);
    }

    @NonNull
    public final ImageView ivUserHead;
    /**
     * Like ivUserLevel, ivCharmLevel, tvNobleRemainTime and tvUnread, this view is only looked up.
     * executeBindings never writes to it.
     */
    @NonNull
    public final HeadwearView headWear;
    @NonNull
    public final LinearLayout llUserName;
    @NonNull
    public final TextView tvUserName;
    @NonNull
    public final TextView tvUserId;
    @NonNull
    public final ImageView ivUserLevel;
    @NonNull
    public final ImageView ivCharmLevel;
    @NonNull
    public final TextView tvUserEdit;
    @NonNull
    public final TextView tvUserFans;
    @NonNull
    public final TextView tvUserFanText;
    @NonNull
    public final TextView tvUserAttentions;
    @NonNull
    public final TextView tvUserAttentionText;
    @NonNull
    public final FrameLayout flMeNoble;
    @NonNull
    public final TextView tvNobleRemainTime;
    @NonNull
    public final TextView meItemCarShop;
    @NonNull
    public final TextView tvUnread;
    @NonNull
    public final TextView meItemWallet;
    @NonNull
    public final TextView meItemCharge;
    @NonNull
    public final TextView meItemSetting;
    @NonNull
    public final TextView meItemContactUs;
    @NonNull
    public final TextView meItemHelp;
    /**
     * Not registered with updateRegistration, and onFieldChange returns false. Changes made inside
     * the same UserInfo object therefore only reach the views when setUserInfo is called again.
     */
    @Bindable
    protected UserInfo mUserInfo;
    @Bindable
    protected OnClickListener mClick;
    @NonNull
    private final LinearLayout rootView;
    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x4.
     */
    private long dirtyFlags = -1;

    public FragmentMeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the root plus 21 mapped ids. Adding an id to idIndexes requires raising this
        // count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includedLayouts, idIndexes));
    }

    private FragmentMeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, since neither variable is observed for internal changes.
        super(bindingComponent, root, 0);
        this.ivUserHead = (ImageView) bindings[1];
        this.headWear = (HeadwearView) bindings[2];
        this.llUserName = (LinearLayout) bindings[3];
        this.tvUserName = (TextView) bindings[4];
        this.tvUserId = (TextView) bindings[5];
        this.ivUserLevel = (ImageView) bindings[6];
        this.ivCharmLevel = (ImageView) bindings[7];
        this.tvUserEdit = (TextView) bindings[8];
        this.tvUserFans = (TextView) bindings[9];
        this.tvUserFanText = (TextView) bindings[10];
        this.tvUserAttentions = (TextView) bindings[11];
        this.tvUserAttentionText = (TextView) bindings[12];
        this.flMeNoble = (FrameLayout) bindings[13];
        this.tvNobleRemainTime = (TextView) bindings[14];
        this.meItemCarShop = (TextView) bindings[15];
        this.tvUnread = (TextView) bindings[16];
        this.meItemWallet = (TextView) bindings[17];
        this.meItemCharge = (TextView) bindings[18];
        this.meItemSetting = (TextView) bindings[19];
        this.meItemContactUs = (TextView) bindings[20];
        this.meItemHelp = (TextView) bindings[21];
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the all bit, and it falls inside both masks used by executeBindings (0x5 and
            // 0x6).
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
        // Variable id 1 selects userInfo and id 9 selects click. Any other id returns false
        // without storing anything.
        if (1 == variableId) {
            setUserInfo((UserInfo) variable);
        } else if (9 == variableId) {
            setClick((OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setUserInfo(@Nullable UserInfo userInfo) {
        this.mUserInfo = userInfo;
        // Bit 0x1 is checked only by the user-info block, so the click listeners are not
        // reassigned.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setClick(@Nullable OnClickListener click) {
        this.mClick = click;
        synchronized (this) {
            // Bit 0x2 is checked only by the listener block.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Nullable
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    @Nullable
    public OnClickListener getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags under the lock prevents a setter that runs during the
            // pass from being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Example: after setUserInfo alone the flags are 0x1, so 0x1 & 0x5 is non-zero and 0x1 &
        // 0x6 is zero. Only the text and avatar update.
        if ((dirtyFlags & 0x5L) != 0) {
            // With a null userInfo the block is skipped, so the views keep whatever text and image
            // they last showed.
            if (mUserInfo != null) {
                this.tvUserName.setText(mUserInfo.getNick());
                // The ID text is the literal prefix "ID:" followed by the number, for example
                // "ID:12345".
                this.tvUserId.setText("ID:" + mUserInfo.getPapaNo());
                // String.valueOf sends the count to setText(CharSequence). Without it, an int
                // would go to setText(int), which treats the value as a string resource id.
                this.tvUserFans.setText(String.valueOf(mUserInfo.getFansNum()));
                this.tvUserAttentions.setText(String.valueOf(mUserInfo.getFollowNum()));
                // The avatar is loaded into ivUserHead through ImageTextBindings.bindCircleUrl,
                // after the text fields.
                com.evdeza.star.bindadapter.ImageTextBindings.bindCircleUrl(this.ivUserHead, mUserInfo.getAvatar());
            }
        }
        // Example: after setClick alone the flags are 0x2, so this block runs and the user-info
        // block does not.
        if ((dirtyFlags & 0x6L) != 0) {
            this.ivUserHead.setOnClickListener(mClick);
            this.llUserName.setOnClickListener(mClick);
            this.tvUserEdit.setOnClickListener(mClick);
            this.tvUserFans.setOnClickListener(mClick);
            this.tvUserFanText.setOnClickListener(mClick);
            this.tvUserAttentions.setOnClickListener(mClick);
            this.tvUserAttentionText.setOnClickListener(mClick);
            this.flMeNoble.setOnClickListener(mClick);
            this.meItemCarShop.setOnClickListener(mClick);
            this.meItemWallet.setOnClickListener(mClick);
            this.meItemCharge.setOnClickListener(mClick);
            this.meItemSetting.setOnClickListener(mClick);
            this.meItemContactUs.setOnClickListener(mClick);
            this.meItemHelp.setOnClickListener(mClick);
        }
    }
}
