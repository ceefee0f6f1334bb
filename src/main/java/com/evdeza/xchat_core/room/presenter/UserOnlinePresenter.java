/*
 * Requests one page of a room's online users through ApiManage and hands the list or the error
 * text to IUserOnlineView. Both outcomes carry the requested page number, so the view can tell
 * which page answered, and results are dropped when no view is attached.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.view.IUserOnlineView;

import java.util.List;

public class UserOnlinePresenter extends BaseMvpPresenter<IUserOnlineView> {

    public void getUserOnlineList(long uid, int page, int pageCount){
        ApiManage.requestOnlineUsers(uid, page, pageCount, new ResultCallback<List<OnlineChatMember>>() {
            @Override
            public void onSuccess(List<OnlineChatMember> retList) {
                IUserOnlineView view = getMvpView();
                if (view != null){
                    view.onRequestOnlineUsersSuccess(retList, page);
                }
            }

            @Override
            public void onFail(int code, String error) {
                // The numeric error code is not forwarded; only the message reaches the view.
                if (getMvpView() != null){
                    getMvpView().onRequestOnlineUsersFail(error, page);
                }
            }
        });
    }

}
