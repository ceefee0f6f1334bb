/*
 * Marks or unmarks a chat room member on the room black list and pages through that list, passing
 * each result to the attached view.
 */
package com.evdeza.xchat_core.room.presenter;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.model.RoomBaseModel;
import com.evdeza.xchat_core.room.view.IRoomBlackView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class RoomBlackPresenter extends BaseMvpPresenter<IRoomBlackView> {

  /**
   * Created in the constructor, so each presenter has its own model for its requests.
   */
  private final RoomBaseModel mRoomBaseModel;

  public RoomBlackPresenter() {
    mRoomBaseModel = new RoomBaseModel();
  }

  /**
   * 标记黑名单
   */
  public void markBlackList(long roomId, String account, boolean black) {
    // black is passed to the request and echoed to both callbacks, so the view can tell which kind
    // of request answered.
    mRoomBaseModel.markBlackList(roomId, String.valueOf(account), black, new ResultCallback<ChatRoomMember>() {
      @Override
      public void onSuccess(ChatRoomMember chatRoomMember) {
        if (getMvpView() != null) {
          getMvpView().makeBlackListSuccess(chatRoomMember, black);
        }
      }

      @Override
      public void onFail(int code, String error) {
        if (getMvpView() != null) {
          getMvpView().makeBlackListFail(code, error, black);
        }
      }
    });
  }

  /**
   * 查询黑名单列表
   */
  public void queryBlackList(int offset) {
    // offset is forwarded as given, and results are observed on the main thread. Any error reaches
    // the view as queryBlackListFail, with no code or message.
    mRoomBaseModel.queryBlackList(offset)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Consumer<List<ChatRoomMember>>() {
        @Override
        public void accept(List<ChatRoomMember> chatRoomMembers) throws Exception {
          if (getMvpView() != null) {
            getMvpView().queryBlackListSuccess(chatRoomMembers);
          }
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          if (getMvpView() != null) {
            getMvpView().queryBlackListFail();
          }
        }
      });
  }
}
