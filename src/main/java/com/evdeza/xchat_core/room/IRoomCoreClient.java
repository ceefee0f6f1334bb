/*
 * Lists the room callbacks that RoomCoreImpl sends by method name. Room info replies echo the
 * caller's requestType on both success and failure. onRoomGetTopThreeFail takes no argument, so
 * every top-three failure looks the same. onQuitRoom comes from RoomCoreImpl's room exit
 * subscription rather than from a request.
 */
package com.evdeza.xchat_core.room;

import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IRoomCoreClient extends ICoreClient {

    void onOpenRoom(RoomInfo roomInfo);

    void onAlreadyOpenedRoom(RoomInfo roomInfo);

    void onOpenRoomFail(String error);

    void onGetRoomInfo(RoomInfo roomInfo, int requestType);

    void onGetRoomInfoFail(String error, int requestType);

    void onCloseRoomInfo();

    void onCloseRoomInfoFail(String error);

    void onGetUserRoom(RoomInfo roomInfo);

    void onGetUserRoomFail(String error);

    void onRoomGetTopThree(List<UserInfo> users);

    void onRoomGetTopThreeFail();

    /** 退出了房间 */
    void onQuitRoom(RoomInfo roomInfo);

    void onSearchRoom(List<HomeRoom> rooms);

    void onSearchRoomFail(String error);
}
