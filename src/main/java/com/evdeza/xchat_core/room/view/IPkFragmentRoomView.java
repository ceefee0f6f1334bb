/*
 * Contract for a PK room fragment. It repeats the room info, charm, mic refresh, box switch and
 * mic click dialog callbacks of IChatRoomView instead of extending it, and adds callbacks for the
 * PK switch state and the PK top ranking info.
 */
package com.evdeza.xchat_core.room.view;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.List;

/**
 * 文件描述：聊天房间的View
 */

public interface IPkFragmentRoomView extends MvpView {

    void requestRoomInfoSuccess(RoomInfo info);

    void requestCharmValueSuccess();

    void refreshMicPosition();

    void requestBoxSwitchInfoSuccess(BoxInfo info);

    void showOwnerClickDialog(int oldPosition, RoomMicInfo mRoomMicInfo, int position, long uid);

    void showMicAvatarClickDialog(List<ButtonItem> buttonItemList, String account, int position);

    /**
     * Returns the avatar menu buttons for a mic position, built by the view from the member and
     * room info.
     */
    SparseArray<ButtonItem> getAvatarButtonItemList(int position, ChatRoomMember roomMember, RoomInfo roomInfo);

    void requestFindPkSwitchSuccess(FindPkSwitchBean data);

    void requestFindPkSwitchFaile(int code, String message);

    void requestPkRoomTopInfoSuccess(FindPkRankingListBean data);

    void requestPkRoomTopInfoFaile(int code, String message);


}
