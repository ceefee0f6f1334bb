/*
 * Callbacks for an audio/video room screen covering room info loading, entering, exiting, room
 * closure, a blacklist entry notice and the online head count.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.RoomInfo;

/**
 * 音视频房间相关
 */
public interface IAvRoomView extends MvpView {

    void requestRoomInfoFailView(String message);

    void requestRoomInfoSuccessView(RoomInfo data);

    void enterRoomSuccess();

    void enterRoomFail(int code, String error);

    void showFinishRoomView();

    void exitRoom(RoomInfo data);

    void showBlackEnterRoomView();

    void onRoomOnlineNumberSuccess(int count);

}
