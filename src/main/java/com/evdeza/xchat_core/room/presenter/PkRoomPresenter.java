/*
 * Drives entering and leaving a PK room. Room info is fetched from the server, then userRoomIn
 * runs a server check-in, the chat room join and mic info loading, and finally starts the RTC
 * engine. Current-room state lives in the shared AvRoomDataManager singleton: enterRoom clears and
 * fills it, and exitRoom reads it. Join and mic errors become view calls in dealEnterRoomError,
 * which also posts a ROOM_EXIT event on the IM chat room event stream.
 */
package com.evdeza.xchat_core.room.presenter;

import android.text.TextUtils;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.MicApiInfoManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_core.room.view.IPkRoomView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class PkRoomPresenter extends BaseMvpPresenter<IPkRoomView> {

  /**
   * Kept as a String because it is compared against the throwable message in dealEnterRoomError.
   * ENTER_ROOM_FAILED is the public code the view receives for room-level failures.
   */
  private static final String GET_ROOM_FROM_IMNET_ERROR = "-1101";
  public static final int ENTER_ROOM_FAILED = -1102;

  private final AvRoomModel mAvRoomModel;

  private Disposable getMicUserInfoDisposable;


  public PkRoomPresenter() {
    mAvRoomModel = new AvRoomModel();
  }

  /**
   * 处理进入房间错误
   */
  private void dealEnterRoomError(Throwable throwable) {
    throwable.printStackTrace();
    String errorString = "网络异常";
    // The message is used as the error code, and a null message becomes empty and falls to
    // default. For example, message 403 gives enterRoomFail(-1102, ...), 414 gives
    // enterRoomFail(-1, ...), and null gives enterRoomFail(-1, ...).
    String errorCode = throwable.getMessage() == null ? "" : throwable.getMessage();
    switch (errorCode) {
      case "500":
        errorString = "服务器内部错误";
        break;
      case "404":
      case "13002":
        errorString = "聊天室不存在";

        //聊天室不存在，显示结束页面
        if (getMvpView() != null) {
          getMvpView().showFinishRoomView();
          getMvpView().enterRoomFail(ENTER_ROOM_FAILED, errorString);
        }
        break;
      case "403":
        errorString = "无权限";
        if (getMvpView() != null) {
          getMvpView().enterRoomFail(ENTER_ROOM_FAILED, errorString);
        }
        break;
      case GET_ROOM_FROM_IMNET_ERROR:
        errorString = "云信进入聊天室后,返回的聊天室信息异常";
        // This case leaves the room before reporting. The view gets the generic network message
        // rather than errorString.
        Logger.t("AvRoomPresenter").i("GET_ROOM_FROM_IMNET_ERROR 云信消息错误异常，退出房间");
        //云信状态码异常，主动退出房间
        exitRoom();
        if (getMvpView() != null) {
          getMvpView().enterRoomFail(ENTER_ROOM_FAILED, "网络异常");
        }
        break;
      case "13001":
        // 指定的聊天室的主连接状态异常
        errorString = "IM主连接状态异常";
        if (getMvpView() != null) {
          getMvpView().enterRoomFail(-1, errorString);
        }
        break;
      case "13003":
        // 被拉入黑名单，不能再进入聊天室
        errorString = "黑名单用户禁止进入聊天室";
        if (getMvpView() != null) {
          getMvpView().showBlackEnterRoomView();
        }
        break;
      // This case sets no message and calls no view method, but it still reaches the ROOM_EXIT
      // post below.
      case "415":
        errorString = "";
        break;
      case "414":
        errorString = "参数错误";
        if (getMvpView() != null) {
          getMvpView().enterRoomFail(-1, "参数错误");
        }
        break;
      default:
        errorString = "网络异常";
        if (getMvpView() != null) {
          getMvpView().enterRoomFail(-1, errorString);
        }
        break;
    }
    Logger.e("dealEnterRoomError--云信进入房间错误" + errorString);
    // Every branch ends here, including those where no view is attached, so ROOM_EXIT is always
    // posted to the chat room event stream.
    IMNetEaseManager.get()
      .getChatRoomEventObservable()
      .onNext(new RoomEvent().setEvent(RoomEvent.ROOM_EXIT));
  }

  /**
   * 进入房间
   *
   * @param roomInfo 房间信息
   */
  private void enterRoom(final RoomInfo roomInfo, String roomPwd) {

    // The mic queue map is cleared before the null check, so even a null roomInfo leaves it empty.
    AvRoomDataManager.get().mMicQueueMemberMap.clear();

    if (roomInfo == null) {
      //房间信息为空，直接显示结束页面
      if (getMvpView() != null) {
        getMvpView().showFinishRoomView();
      }
      return;
    }

    //当前房间已经存在
    if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
      Logger.e("AvRoomPresenter-----enterRoom---");
      // exitRoom is asynchronous and is not awaited, so the check-in below starts right away.
      exitRoom();
    }


    long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    // The server check-in uses the current user's uid, the room's uid and the password. A
    // non-success result reaches the view with the server's code and message and stops the flow.
    mAvRoomModel.userRoomIn(uid, roomInfo.getUid(), roomPwd)
      .subscribe(new OldHttpObserver<ServiceResult<RoomInfo>>() {
        @Override
        public void onFail(RequestError error) {
          if (getMvpView() != null) {
            getMvpView().enterRoomFail(error != null && error.responseData != null ? error.responseData.statusCode
                : -1, error.getErrorStr());
          }
        }

        @Override
        public void onSuccess(ServiceResult<RoomInfo> data) {
          if (!data.isSuccess()) {
            if (getMvpView() != null) {
              getMvpView().enterRoomFail(data.getCode(), data.getMessage());
            }
            return;
          }
          // mCurrentRoomInfo is set only after a successful check-in and before the chat room
          // join, so it is already set if the join later fails.
          String homeowner = roomInfo.homeowner;

          //添加房主公告消息
          if (!TextUtils.isEmpty(homeowner)) {
            IMNetEaseManager.get().addRoomNoticeMessage(homeowner);
          }

          //存储信息
          AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;

          Logger.e("roomInfo.getUid()=" + roomInfo.getUid());
          Logger.e("roomInfo.getRoomUid()=" + roomInfo.getRoomUid());

          // The join result goes through dealApiMicInfoByPk, is bound to the presenter lifecycle
          // and is observed on the main thread. There the RTC engine starts for the current user
          // before the view is told of success. Any error along the chain goes to
          // dealEnterRoomError.
          getMicUserInfoDisposable = mAvRoomModel.enterRoom(roomInfo.getRoomId(), 3) // 进入聊天室
            .flatMap(MicApiInfoManager.getInstance()::dealApiMicInfoByPk)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(micApiInfoSparseArray -> {
              //声网初始化
              long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
              RtcEngineManager.get().startRtcEngine(currentUid);
              if (getMvpView() != null) {
                getMvpView().enterRoomSuccess();
              }
            }, PkRoomPresenter.this::dealEnterRoomError);
        }
      });

  }

  /**
   * 获取当前房间的普通聊天成员
   */
  public void getNormalChatMember() {
    RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
    // Without a current room there is no room id to query, so nothing is requested.
    if (currentRoomInfo == null) {
      return;
    }
    long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    mAvRoomModel.getNormalChatMember(String.valueOf(currentRoomInfo.getRoomId()), currentUid);
  }

  /**
   * 退出房间
   */
  public void exitRoom() {
    Logger.e("AvRoomPresenter---exitRoom-");
    // Failures are ignored. On success the view gets mCurrentRoomInfo as it stands when the
    // callback runs, not as it was at the call.
    mAvRoomModel.exitRoom(new ResultCallback<String>() {
      @Override
      public void onSuccess(String s) {
        if (getMvpView() != null) {
          getMvpView().exitRoom(AvRoomDataManager.get().mCurrentRoomInfo);
        }
      }

      @Override
      public void onFail(int code, String error) {

      }
    });
  }

  @Override
  public void onDestroyPresenter() {
    super.onDestroyPresenter();
    if (getMicUserInfoDisposable != null) {
      getMicUserInfoDisposable.dispose();
      getMicUserInfoDisposable = null;
    }
  }

  public void reportRecommend(long roomUid, long myUid, int reason) {
    // Subscribed with no handlers, so the result and any error go unobserved here.
    mAvRoomModel.reportRecommend(roomUid, myUid, reason).subscribe();
  }

  /**
   * 向服务器请求房间信息
   */
  public void requestRoomInfoFromService(String uid) {
    // An empty uid returns without any request or view call.
    if (TextUtils.isEmpty(uid)) {
      return;
    }
    mAvRoomModel.requestRoomInfoFromService(uid, new ResultCallback<RoomInfo>() {
      @Override
      public void onSuccess(RoomInfo roomInfo) {
        if (roomInfo == null) {
          if (getMvpView() != null) {
            getMvpView().requestRoomInfoFailView("获取房间信息失败");
          }
        } else {
          // The heartbeat interval is passed to MicApiInfoManager only when a view is attached,
          // and before the view gets the room. A null room is reported as a failure.
          if (getMvpView() != null) {
            //设置连麦心跳间隔
            MicApiInfoManager.getInstance().setPollingTime(roomInfo.heartbeatTime);
            getMvpView().requestRoomInfoSuccessView(roomInfo);
          }
        }
      }

      @Override
      public void onFail(int code, String error) {
        if (getMvpView() != null) {
          getMvpView().requestRoomInfoFailView(error);
        }
      }
    });
  }

  public void userRoomIn(RoomInfo roomInfo, String roomPwd) {
    enterRoom(roomInfo, roomPwd);
  }

}
