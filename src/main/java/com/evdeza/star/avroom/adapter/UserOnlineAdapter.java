/*
 * Binds online member rows with an avatar, a nickname, a gender icon, level and charm images, and
 * an owner or admin logo. Tapping a row opens a MicroPersonalInfoDialog. For members other than
 * the room owner, the dialog opens only after an async check of whether the current user already
 * follows them, which decides whether a follow button is added to the menu.
 */
package com.evdeza.star.avroom.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.roomaction.RoomMenuFactory;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.MicroPersonalInfoDialog;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class UserOnlineAdapter extends BaseQuickAdapter<OnlineChatMember, BaseViewHolder> {

    public UserOnlineAdapter() {
        super(R.layout.list_item_user_online);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineChatMember item) {
        CircleImageView avatar = helper.getView(R.id.avatar);
        ImageView ivSex = helper.getView(R.id.sex);
        ImageView ivNobleLevel = helper.getView(R.id.iv_noble_level);
        ImageView ivCharmLevel = helper.getView(2131296949);
            ImageView ivLogo = helper.getView(R.id.logo_manager);
            ImageLoadUtils.loadImage(mContext, item.avatar, avatar);
            helper.setText(R.id.nick, item.nick);
            // Gender 2 gets the female icon. Every other value, including unset, gets the male
            // icon.
            if (item.gender == 2) {
                ivSex.setImageResource(R.drawable.icon_mic_female);
            } else {
                ivSex.setImageResource(R.drawable.icon_mic_male);
            }
            // 等级图标
            ImageLoadUtils.loadImage(mContext, item.expirLevel, ivNobleLevel);
            ImageLoadUtils.loadImage(mContext, item.charmLevel, ivCharmLevel);

            // Owner takes precedence over admin. Members who are neither have the logo hidden, so
            // recycled rows lose an old logo.
            if (item.isOwner) {
                ivLogo.setImageResource(R.drawable.icon_user_list_room_ownner);
                ivLogo.setVisibility(View.VISIBLE);
            } else if (item.isAdmin) {
                ivLogo.setImageResource(R.drawable.icon_admin_logo);
                ivLogo.setVisibility(View.VISIBLE);
            } else {
                ivLogo.setVisibility(View.GONE);
            }
            helper.getView(R.id.container).setOnClickListener(v -> {
                // Each click builds its own list so the dialog lists only this member's
                // buttons.
                List<ButtonItem> buttonItems = new ArrayList<>();
                buttonItems.add(RoomMenuFactory.profileItem(mContext, "" + item.uid));
                // For the room owner, no follow check is made, and the dialog opens at once with
                // just the profile entry.
                if (!AvRoomDataManager.get().isOwner(item.uid)) {
                    FollowModel.get().isFollowed(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), item.uid).subscribe((result, throwable) -> {
                        // If the follow query fails, no dialog is shown for that tap.
                        if (throwable != null) {
                            return;
                        }
                        // Only a present, non-null true counts as followed. A missing result or
                        // missing data leads to the follow button being offered.
                        boolean followed = result != null
                                && result.getData() != null
                                && result.getData();

                        if (!followed) {
                            ButtonItem button = RoomMenuFactory.followItem("" + item.uid);
                            button.id = 0x11;
                            // The follow button goes in at index 0, ahead of the profile entry,
                            // and carries id 0x11.
                            buttonItems.add(0, button);
                        }
                        MicroPersonalInfoDialog dialog = new MicroPersonalInfoDialog(mContext, R.style.MicroPapaUserInfoDialogHasBg, item.uid, buttonItems);
                        dialog.show();
                    });
                } else {
                    MicroPersonalInfoDialog dialog = new MicroPersonalInfoDialog(mContext, R.style.MicroPapaUserInfoDialogHasBg, item.uid, buttonItems);
                    dialog.show();
                }
            });
    }
}
