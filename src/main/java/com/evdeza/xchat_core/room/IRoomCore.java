package com.evdeza.xchat_core.room;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 房间：开房、查询房间信息、关闭房间、查询用户所在房间、房间贡献前三。结果通过 IRoomCoreClient 通知。
 */
public interface IRoomCore extends Core {

    /**
     * 开房，结果 onOpenRoom / onAlreadyOpenedRoom / onOpenRoomFail
     */
    void openRoom(long uid, int type, String title, String roomDesc, String backPic, String rewardId);

    /**
     * 查询房间信息，requestType 原样带回 onGetRoomInfo / onGetRoomInfoFail
     */
    void requestRoomInfo(long uid, int requestType);

    /** 关闭自己的房间，结果 onCloseRoomInfo / onCloseRoomInfoFail */
    void closeRoomInfo(String uid);

    /** 用户当前所在的房间，结果 onGetUserRoom / onGetUserRoomFail */
    void getUserRoom(long uid);

    /** 当前房间贡献前三，结果 onRoomGetTopThree / onRoomGetTopThreeFail */
    void getTopThreeAvatar();
}
