/*
 * Builds the action menu shown when a user in a room is tapped, and provides factory methods that
 * each wrap a label, an optional icon, an id and a click action in a ButtonItem. buildRoomMenu
 * reads the current room and the tapped user's roles from AvRoomDataManager. It then adds items
 * based on those roles and on whether the viewer is the room owner or an admin. Actions run later,
 * on click; the mic removals and the gift action re-read room state at that point. Confirmations
 * go through DialogManager, with BlackListConfirmListener or BlackListAddListener handling OK.
 */
package com.evdeza.star.roomaction;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.market.activity.ShoppingMallActivity;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.widget.UserInfoDialog;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class RoomMenuFactory {

    @Nullable
    public static List<ButtonItem> buildRoomMenu(Context context, String uid, String roomCustom, MemberCallback listener) {
        // Returns null rather than an empty list when no room is current or uid is empty, so
        // callers must check for null.
        if (AvRoomDataManager.get().mCurrentRoomInfo == null || TextUtils.isEmpty(uid)) {
            return null;
        }

        List<ButtonItem> buttons = new ArrayList<>();

        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        String roomId = String.valueOf(roomInfo.getRoomId());
        ChatRoomMember member = AvRoomDataManager.get().getChatRoomMember(uid);

        // These three flags describe the tapped user, since isOwner, isGuess and isOnMic are each
        // given uid.
        boolean masterRole = AvRoomDataManager.get().isOwner(uid);
        boolean managerRole = AvRoomDataManager.get().isGuess(uid);
        boolean waitingRole = AvRoomDataManager.get().isOnMic(uid);

        // 所有用户都有查看主页菜单
        buttons.add(RoomMenuFactory.profileItem(context, uid));

        if (masterRole) {
            // 点击房主时，只额外显示下麦的菜单
            if (waitingRole) {
                // The plain down-mic item, without the noble-level check that embraceDownMicItem
                // makes.
                buttons.add(RoomMenuFactory.downMicItem(uid));
            }
            return buttons;
        }

        // 有了麦
        if (waitingRole) {
            // 礼物
            buttons.add(RoomMenuFactory.giftItem(() -> listener.onMemberLoaded(AvRoomDataManager.get().getChatRoomMember(uid))));
            // 装扮
            buttons.add(RoomMenuFactory.decorateItem(context, Long.parseLong(uid)));
        }

        // isRoomOwner and isRoomAdmin take no argument and so concern the viewer; the owner branch
        // wins when both hold.
        if (AvRoomDataManager.get().isRoomOwner()) {
            // 房主
            if (waitingRole) {
                // 抱下麦
                buttons.add(RoomMenuFactory.embraceDownMicItem(uid, roomCustom));
            }

            if (managerRole) {
                // 展示设置管理按钮
                buttons.add(RoomMenuFactory.setManagerItem(roomInfo.getUid(), uid));
            } else {
                // 展示撤销管理按钮
                buttons.add(RoomMenuFactory.removeManagerItem(roomInfo.getUid(), uid));
            }

            // 黑名单
            buttons.add(RoomMenuFactory.blacklistItem(context, member, roomId, roomCustom));
        } else if (AvRoomDataManager.get().isRoomAdmin()) {
            // An admin gets actions only on users for whom isGuess is true; for anyone else the
            // menu ends with the profile item and, if on a mic, the gift and decorate items.
            if (managerRole) {
                // 管理员
                if (waitingRole) {
                    // 抱下麦
                    buttons.add(RoomMenuFactory.embraceDownMicItem(uid, roomCustom));
                }

                // 黑名单
                buttons.add(RoomMenuFactory.blacklistItem(context, member, roomId, roomCustom));
            }
        }

        return buttons;
    }

    public static ButtonItem profileItem(Context context, String uid) {
        ButtonItem item = new ButtonItem(R.drawable.personal_index, "主页",
                () -> UserIndexActivity.start(context, Long.parseLong(uid)));
        // Every factory here that sets an id uses a fixed number; the set, remove and toggle
        // manager items share one id, and the report, follow and pull-black items set none.
        item.id = 16;
        return item;
    }

    public static ButtonItem reportItem(String uid) {
        return new ButtonItem("举报", () ->

                Toast.makeText(BasicConfig.INSTANCE.getAppContext(), "您已举报成功!", Toast.LENGTH_SHORT).show());

    }

    public static ButtonItem downMicItem(String uid) {
        ButtonItem downMic = new ButtonItem(R.drawable.personal_off_mir,
                BasicConfig.INSTANCE.getAppContext().getString(R.string.down_mic_text),
                () -> {
                    RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    // Room and uid are checked again on click, since the room may have closed
                    // after the menu was built.
                    if (roomInfo == null || TextUtils.isEmpty(uid)) {
                        return;
                    }
                    long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                    // The request carries the room owner's uid, then the operator's uid, then the
                    // target's uid.
                    ApiManage.downMic(roomInfo.getUid(),
                            currentUid,
                            Long.parseLong(uid),
                            new EmptyMicsCallbackB());
                });

        downMic.id = 5;
        return downMic;
    }

    public static ButtonItem setManagerItem(long uid, String account) {
        String text = BasicConfig.INSTANCE.getAppContext().getString(R.string.set_manager);
        ButtonItem item = new ButtonItem(R.drawable.personal_set_manager,
                text,
                () -> IMNetEaseManager.get().setRoomManager(uid, account));

        item.id = 7;
        return item;
    }

    public static ButtonItem forbidMicItem(int position, ButtonItem.ButtonItemAction callback) {
        ButtonItem forbidMic = new ButtonItem(R.drawable.personal_disable_mir,
                BasicConfig.INSTANCE.getAppContext().getString(R.string.forbid_mic),
                callback);

        forbidMic.id = 10;
        return forbidMic;
    }

    /**
     * 抱下麦的ButtonItem
     *
     * @param uid 需要抱下麦的用户id(网易云信账号)
     */
    public static ButtonItem embraceDownMicItem(String uid, String roomCustom) {
        ButtonItem embraceDown = new ButtonItem(R.drawable.personal_mir,
                BasicConfig.INSTANCE.getAppContext().getString(R.string.embrace_down_mic),
                () -> {
                    // Acts only if the target is still on a mic when the item is clicked;
                    // otherwise the click does nothing.
                    if (AvRoomDataManager.get().isOnMic(Long.valueOf(uid).longValue())) {
                        int micPosition = AvRoomDataManager.get().getMicPosition(Long.valueOf(uid).longValue());
                        // The mic position found for the uid is the key used to fetch that slot's
                        // queue entry.
                        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(micPosition);
                        if (roomQueueInfo != null) {
                            String specialCloumnStr = NobleUtil.getResource("level", roomQueueInfo.mChatRoomMember);
                            String nobleName = NobleUtil.getNobleName(specialCloumnStr);
                            // The member's "level" resource decides whether they may be removed;
                            // if not, a toast names their noble title and no request is sent. When
                            // the slot has no queue entry, this check is skipped and removal goes
                            // ahead.
                            boolean kickCanOrNot = NobleUtil.canKickMicroOrNot(specialCloumnStr);
                            if (!kickCanOrNot) {
                                Toast.makeText(BasicConfig.INSTANCE.getAppContext(), "不能踢" + nobleName + "陛下哦", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                        if (roomInfo == null || TextUtils.isEmpty(uid)) {
                            return;
                        }
                        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                        ApiManage.downMic(roomInfo.getUid(),
                                currentUid,
                                Long.parseLong(uid),
                                new EmptyMicsCallback());
                    }
                });
        embraceDown.id = 2;
        return embraceDown;
    }

    public static ButtonItem allowMicItem(int position, ButtonItem.ButtonItemAction callback) {
        ButtonItem allowedMic = new ButtonItem(R.drawable.personal_disable_mir,
                BasicConfig.INSTANCE.getAppContext().getString(R.string.no_forbid_mic),
                callback);

        allowedMic.id = 6;
        return allowedMic;
    }

    public static ButtonItem decorateItem(Context context, long uid) {
        ButtonItem decorate = new ButtonItem(R.drawable.personal_decoration,
                "送装扮",
                () -> ShoppingMallActivity.startWithSendMessage(context, uid, 2, true));

        decorate.id = 15;
        return decorate;
    }

    public static ButtonItem viewProfileItem(Context context, String uid) {
        ButtonItem item = new ButtonItem("查看资料",
                () -> new UserInfoDialog(context, Long.valueOf(uid)).show());
        item.id = 4;
        return item;
    }

    public static ButtonItem followItem(String uid) {
        return new ButtonItem(R.drawable.personal_attention,
                "关注",
                () -> FollowModel.get()
                        .follow(Long.parseLong(uid), true)
                        .subscribe((v, t) -> Toast.makeText(BasicConfig.INSTANCE.getAppContext(), t == null ? "关注成功" : "关注失败", Toast.LENGTH_SHORT).show()));
    }

    public static ButtonItem managerToggleItem(String account, String custom, boolean isGuess) {
        // isGuess true picks the set-manager text and false the remove text; the same flag is
        // passed to markManagerListBySdk, with null as the last argument.
        String text = BasicConfig.INSTANCE.getAppContext().getString(isGuess ? R.string.set_manager : R.string.remove_manager);
        ButtonItem item = new ButtonItem(R.drawable.personal_set_manager,
                text,
                () -> IMNetEaseManager.get().markManagerListBySdk(account, custom, isGuess, null));

        item.id = 7;
        return item;
    }

    public static ButtonItem removeManagerItem(long uid, String account) {
        String text = BasicConfig.INSTANCE.getAppContext().getString(R.string.remove_manager);
        ButtonItem item = new ButtonItem(R.drawable.personal_set_manager,
                text,
                () -> IMNetEaseManager.get().removeRoomManager(uid, account));

        item.id = 7;
        return item;
    }

    public static ButtonItem blacklistItem(Context context, ChatRoomMember member, String roomId, String roomCustom) {
        ButtonItem item = new ButtonItem(R.drawable.personal_black_list,
                "加入黑名单",
                () -> {
                    // With no member, clicking the item does nothing.
                    if (member == null) {
                        return;
                    }

                    // context must be a BaseMvpActivity, because it is cast to get the dialog
                    // manager.
                    DialogManager dialogManager = ((BaseMvpActivity) context).getDialogManager();
                    dialogManager.showOkCancelDialog(
                            "是否将" + member.getNick() + "加入黑名单？加入后他将无法进入此房间",
                            true,
                            new BlackListConfirmListener(roomId, member));
                });
        item.id = 8;
        return item;
    }

    public static ButtonItem giftItem(ButtonItem.ButtonItemAction callback) {
        ButtonItem gift = new ButtonItem(R.drawable.personal_gift, "送礼物", callback);
        gift.id = 0;
        return gift;
    }

    public static ButtonItem pullBlackItem(DialogManager dialogManager, String uid) {
        // Unlike blacklistItem, this adds the user to the signed-in account's own blacklist
        // through BlackListAddListener, not to a room blacklist.
        return new ButtonItem("拉黑", () ->
                dialogManager.showOkCancelDialog("加入黑名单,你将不再收到对方的信息",
                        true,
                        new BlackListAddListener(uid)));
    }


}
