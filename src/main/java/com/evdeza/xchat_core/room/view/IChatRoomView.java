/*
 * Contract for the chat room screen: the presenter reports room info, charm values, box switch
 * info, the owner going on mic and kick-down results. It also asks the view to redraw mic
 * positions, show click dialogs and handle a reconnect.
 */
package com.evdeza.xchat_core.room.view;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.List;

/**
 * 文件描述：聊天房间的View
 */

public interface IChatRoomView extends MvpView {


    void ownerOnMicroSuccess();

    void requestRoomInfoSuccess(RoomInfo info);

    void requestCharmValueSuccess();

    void refreshMicPosition();


    void requestBoxSwitchInfoSuccess(BoxInfo info);

    void showOwnerClickDialog(int oldPosition, RoomMicInfo mRoomMicInfo, int position, long uid);

    void showMicAvatarClickDialog(List<ButtonItem> buttonItemList, String account, int position);

    /**
     * The only method that returns data: the view builds the avatar menu buttons for a mic
     * position from the member and room info.
     */
    SparseArray<ButtonItem> getAvatarButtonItemList(int position, ChatRoomMember roomMember, RoomInfo roomInfo);

    void kickDownMicroPhoneSuccess();

    void chatRoomReConnectView();
}
