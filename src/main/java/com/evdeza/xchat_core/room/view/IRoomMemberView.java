/*
 * Reports marking managers: a message on success, a code and error text on failure.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;

/**
 * 添加管理员的View
 */

public interface IRoomMemberView extends MvpView {

    void markManagerListSuccess(String message);

    void markManagerListFail(int code, String error);
}
