/*
 * Declares the same callbacks as IAvRoomView as a separate type for the PK room: room info, enter,
 * exit, finish, blacklist notice and online count.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.RoomInfo;

/**
 * PK房间相关
 */
public interface IPkRoomView extends MvpView {

    void requestRoomInfoFailView(String message);

    void requestRoomInfoSuccessView(RoomInfo data);

    void enterRoomSuccess();

    void enterRoomFail(int code, String error);

    void showFinishRoomView();

    void exitRoom(RoomInfo data);

    void showBlackEnterRoomView();

    void onRoomOnlineNumberSuccess(int count);

}
