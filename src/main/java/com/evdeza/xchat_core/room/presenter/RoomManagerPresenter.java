/*
 * Removes a room manager and fetches a room's manager list through ApiManage, reporting each
 * outcome to the attached view.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.view.IRoomManagerView;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

public class RoomManagerPresenter extends BaseMvpPresenter<IRoomManagerView> {

  public RoomManagerPresenter() {
  }

  /**
   * 取消管理员
   */
  public void markManagerList(long roomUid, String account, long currentUid) {
    ApiManage.removeRoomManager(roomUid, account, currentUid, new ResultCallback<String>() {
      @Override
      public void onSuccess(String userInfo) {
        if (getMvpView() != null) {
          // The response string is not used. The view gets back the account it asked to remove, so
          // it can match the reply to its request.
          getMvpView().markManagerListSuccess(account);
        }
      }

      @Override
      public void onFail(int code, String error) {
        if (getMvpView() != null) {
          getMvpView().markManagerListFail(code, error);
        }
      }
    });
  }

  /**
   * 获取管理员列表
   */
  public void queryManagerList(long uid) {
    // The list goes to the view exactly as the callback delivers it, with no filtering or copying
    // here.
    ApiManage.getRoomManagerList(uid, new ResultCallback<List<UserInfo>>() {
      @Override
      public void onSuccess(List<UserInfo> userInfos) {
        if (getMvpView() != null) {
          getMvpView().queryManagerListSuccess(userInfos);
        }
      }

      @Override
      public void onFail(int code, String error) {
        if (getMvpView() != null) {
          getMvpView().queryManagerListFail(code, error);
        }
      }
    });
  }
}
