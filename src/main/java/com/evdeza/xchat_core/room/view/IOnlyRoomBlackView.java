/*
 * Callbacks for querying a room's blacklist as RoomBlackBean items and removing entries; both
 * failures report a numeric code and a message.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;

import java.util.List;

public interface IOnlyRoomBlackView extends MvpView {

    void removeBlackListSuccess();

    void removeBlackListFaile(int code, String message);

    void queryBlackListSuccess(List<RoomBlackResponse.RoomBlackBean> data);

    void queryBlackListFail(int code, String message);
}
