/*
 * Callbacks the party-room presenter makes into its screen. They cover the menus for mic positions
 * and avatars, refresh signals after seat, charm or box data change, reconnect and kick events,
 * and delivery of the normal member list. Unlike the PK room's version, showOwnerClickDialog here
 * takes no old position.
 */
package com.evdeza.xchat_core.room.view;

import android.util.SparseArray;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.List;

/**
 * 轰趴房（多人麦位）界面
 */
public interface IHomePartyView extends MvpView {

    /** 房主/管理员点击麦位时的操作菜单 */
    void showOwnerClickDialog(RoomMicInfo roomMicInfo, int micPosition, long currentUid);

    /** 点击麦上头像的操作菜单 */
    void showMicAvatarClickDialog(List<ButtonItem> buttonItemList, String account);

    /** 按位置取头像菜单的全部按钮（key 为按钮类型） */
    SparseArray<ButtonItem> getAvatarButtonItemList(int position, ChatRoomMember chatRoomMember, RoomInfo roomInfo);

    void chatRoomReConnectView();

    void kickDownMicroPhoneSuccess();

    void refreshMicPosition();

    void requestBoxSwitchInfoSuccess(BoxInfo boxInfo);

    void requestCharmValueSuccess();

    /** 查看麦上用户资料 */
    void showMicAvatarUserInfoDialog(String account);

    void onRefresh();

    /** 房间普通成员列表加载完成 */
    void resultLoadNormalMembers(List<ChatRoomMember> chatRoomMembers);
}
