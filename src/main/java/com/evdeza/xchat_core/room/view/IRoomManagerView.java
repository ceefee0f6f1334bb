/*
 * Callbacks for marking a room manager and for loading the manager list. A successful mark reports
 * the account, and each failure reports the server code and message.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

/**
 * 房间管理员列表
 */
public interface IRoomManagerView extends MvpView {

    void markManagerListSuccess(String account);

    void markManagerListFail(int code, String error);

    void queryManagerListSuccess(List<UserInfo> managers);

    void queryManagerListFail(int code, String error);
}
