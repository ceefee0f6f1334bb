/*
 * Updates a room's notice text on behalf of the current user and reports the result to the
 * attached view.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.view.IRoomNoticeView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class RoomNoticePresenter extends BaseMvpPresenter<IRoomNoticeView> {

  /**
   * 修改房间公告
   * @param roomInfo RoomInfo 房间信息
   * @param content String 房间公告的内容
   */
  public void settingRoomNotice(RoomInfo roomInfo, String content) {
    if (roomInfo != null) {
      // The room id and room uid come from roomInfo, and the acting uid comes from the auth core.
      // On success the view gets a fixed message instead of the server response.
      ApiManage.updateRoomNotice(roomInfo.getRoomId(), roomInfo.getUid(),
          CoreManager2.getCore(IAuthCore.class).getCurrentUid(), content,
          new ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
          if (getMvpView() != null) {
            getMvpView().settingNoticeSuccess("修改成功");
          }
        }

        @Override
        public void onFail(int code, String error) {
          if (getMvpView() != null) {
            getMvpView().settingNoticeFaile(error);
          }
        }
      });
    } else {
      // A null roomInfo sends no request and reports failure with an empty message.
      getMvpView().settingNoticeFaile("");
    }
  }
}
