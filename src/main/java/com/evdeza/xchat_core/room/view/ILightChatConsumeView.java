/*
 * Receives a room's list of RoomConsumeInfo items, or an error message when the request fails.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.queue.bean.RoomConsumeInfo;

import java.util.List;

public interface ILightChatConsumeView extends MvpView {
    void onGetRoomConsumeListSuccess(List<RoomConsumeInfo> list);

    void onGetRoomConsumeListFail(String error);
}
