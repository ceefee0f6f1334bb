/*
 * Receives one page of online users from UserOnlinePresenter, or an error, each echoing the page
 * number that was requested.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;

import java.util.List;

public interface IUserOnlineView extends MvpView {

    void onRequestOnlineUsersSuccess(List<OnlineChatMember> list, int page);

    void onRequestOnlineUsersFail(String error, int page);
}
