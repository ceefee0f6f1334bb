/*
 * Receives paged user lists and gift outcomes; page and byLocate are passed on success and failure
 * alike, and a failed gift carries a status code and message.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

public interface SearchFriendView extends MvpView {

    void getListSuccess(int page, List<UserInfo> userList, int followNum, boolean byLocate);

    void getListFail(int page, boolean byLocate);

    //赠送
    void sendDecorationSuccess(UserInfo userInfo);

    void sendDecorationFail(int code, String error);
}
