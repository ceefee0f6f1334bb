/*
 * Drives entering, leaving and querying a voice room for an attached IAvRoomView. Entry happens in
 * two stages. First a room-in request goes through AvRoomModel. If the reply succeeds, a second
 * model call runs, its result is passed through MicApiInfoManager, the RTC engine is started and
 * the view is told of success. The current room lives in the shared AvRoomDataManager singleton,
 * which both entry and exit read. Errors from the second stage are sorted by message text in
 * dealEnterRoomError, which ends every case by publishing a ROOM_EXIT event.
 */
package com.evdeza.xchat_core.room.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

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
import com.evdeza.xchat_core.room.view.IAvRoomView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class AvRoomPresenter extends BaseMvpPresenter<IAvRoomView> {

    private static final String TAG = "AvRoomPresenter";

    /**
     * Model that performs all the room network and IM calls; one instance is created per
     * presenter.
     */
    private final AvRoomModel mAvRoomModel;
    /**
     * Subscription for the second entry stage (mic info, then RTC start). It is kept so
     * onDestroyPresenter can dispose it, and each successful room-in reply overwrites it.
     */
    private Disposable getMicUserInfoDisposable;

    /**
     * 云信消息获取出错
     */
    private static final String GET_ROOM_FROM_IMNET_ERROR = "-1101";

    /**
     * 进入房间失败
     */
    public static final int ENTER_ROOM_FAILED = -1102;

    public AvRoomPresenter() {
        mAvRoomModel = new AvRoomModel();
    }

    /**
     * Public entry point; delegates straight to enterRoom with the same arguments.
     */
    public void userRoomIn(RoomInfo roomInfo, String password) {
        enterRoom(roomInfo, password);
    }

    private void enterRoom(final RoomInfo roomInfo, String password) {
        // The mic queue map is cleared before any check, so even a null roomInfo leaves it empty.
        AvRoomDataManager.get().mMicQueueMemberMap.clear();
        if (roomInfo == null) {
            if (getMvpView() != null) {
                getMvpView().showFinishRoomView();
            }
            return;
        }
        //用户在其他房间,先退出其他房间
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            Logger.e(TAG + "-----enterRoom---");
            // exitRoom only starts an asynchronous exit; entry carries on at once without waiting
            // for its callback.
            exitRoom();
        }
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The room is identified by roomInfo.getUid(), and the current user's uid is read from the
        // auth core.
        mAvRoomModel.userRoomIn(currentUid, roomInfo.getUid(), password)
                .subscribe(new OldHttpObserver<ServiceResult<RoomInfo>>() {

                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            // The code falls back to -1 when there is no error object or no
                            // response data; otherwise the server status code is passed through.
                            getMvpView().enterRoomFail(error == null || error.responseData == null ? -1 : error.responseData.statusCode, error.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<RoomInfo> roomInfoResponse) {
                        // A reply that arrived but is not marked successful is reported with the
                        // server's own code and message, and no room is stored.
                        if (!roomInfoResponse.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().enterRoomFail(roomInfoResponse.getCode(), roomInfoResponse.getMessage());
                            }
                            return;
                        }

                        // The notice message is added only when the room notice (homeowner) is
                        // non-empty.
                        String notice = roomInfo.homeowner;
                        if (!TextUtils.isEmpty(notice)) {
                            IMNetEaseManager.get().addRoomNoticeMessage(notice);
                        }
                        //全局保存房间数据
                        AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
                        // The room saved just above is the caller's roomInfo argument; the reply's
                        // payload is only checked for success.
                        Logger.e("roomInfo.getUid()=" + roomInfo.getUid());
                        Logger.e("roomInfo.getRoomUid()=" + roomInfo.getRoomUid());
                        // The enterRoom result is flat-mapped through dealApiMicInfo into a
                        // SparseArray, bound to the presenter lifecycle and observed on the
                        // Android main thread, so the RTC start and the view update run there. Any
                        // error along the chain goes to dealEnterRoomError.
                        getMicUserInfoDisposable = mAvRoomModel
                                .enterRoom(roomInfo.getRoomId(), 3)  // 初始化麦上的用户信息
                                .flatMap(MicApiInfoManager.getInstance()::dealApiMicInfo)
                                .compose(bindToLifecycle())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<SparseArray>() {
                                    @Override
                                    public void accept(SparseArray sparseArray) throws Exception {
                                        //*******开启rtc引擎********//
                                        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                                        // The RTC engine starts only after the mic info has been
                                        // processed, using the uid as read at this moment.
                                        RtcEngineManager.get().startRtcEngine(currentUid);
                                        if (getMvpView() != null) {
                                            getMvpView().enterRoomSuccess();
                                        }
                                    }
                                }, throwable -> dealEnterRoomError(throwable));
                    }
                });

    }


    /**
     * 处理进入房间错误
     */
    private void dealEnterRoomError(Throwable throwable) {
        throwable.printStackTrace();
        String msg = throwable.getMessage();
        String errorMsg;
        // The error is identified only by the throwable's message text. A null message becomes ""
        // and falls to the default branch, which reports code -1 with "网络异常". For example, the
        // message "404" shows the finish-room view and reports ENTER_ROOM_FAILED.
        switch (msg == null ? "" : msg) {
            case "13003":
                if (getMvpView() != null)
                    getMvpView().showBlackEnterRoomView();
                errorMsg = "黑名单用户禁止进入聊天室";
                break;
            case "13002":
            case "404":
                errorMsg = "聊天室不存在";
                if (getMvpView() != null) {
                    getMvpView().showFinishRoomView();
                    getMvpView().enterRoomFail(ENTER_ROOM_FAILED, "聊天室不存在");
                }
                break;
            // The "500" and "415" branches only set the log text; the view is not notified.
            case "500":
                errorMsg = "服务器内部错误";
                break;
            case "403":
                errorMsg = "无权限";
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(ENTER_ROOM_FAILED, "无权限");
                }
                break;
            case "13001":
                errorMsg = "IM主连接状态异常";
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(-1, "IM主连接状态异常");
                }
                break;
            case "414":
                errorMsg = "参数错误";
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(-1, "参数错误");
                }
                break;
            case "415":
                errorMsg = "";
                break;
            // In this case the room is also exited before the failure is reported.
            case GET_ROOM_FROM_IMNET_ERROR:
                errorMsg = "云信进入聊天室后,返回的聊天室信息异常";
                Logger.t("AvRoomPresenter").i("GET_ROOM_FROM_IMNET_ERROR 云信消息错误异常，退出房间");
                exitRoom();
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(ENTER_ROOM_FAILED, "网络异常");
                }
                break;
            default:
                errorMsg = "网络异常";
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(-1, "网络异常");
                }
                break;
        }
        Logger.e("dealEnterRoomError--云信进入房间错误" + errorMsg);

        // This runs for every case, including those that left the view alone, so listeners on the
        // chat-room event stream always get ROOM_EXIT after an entry error.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .onNext(new RoomEvent().setEvent(RoomEvent.ROOM_EXIT));

    }


    //退出房间
    public void exitRoom() {
        Logger.e(TAG + "---exitRoom-");

        // Only success is acted on; a failed exit is ignored. The room passed to the view is
        // whatever AvRoomDataManager holds when the callback fires.
        mAvRoomModel.exitRoom(new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (getMvpView() != null) {
                    getMvpView().exitRoom(AvRoomDataManager.get().mCurrentRoomInfo);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });


    }

    /**
     * 获取房间成员列表
     */
    public void getNormalChatMember() {
        // Does nothing when no room is current. The room id is sent as a string, and the result is
        // handled inside the model rather than returned here.
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) return;
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        mAvRoomModel.getNormalChatMember(String.valueOf(mCurrentRoomInfo.getRoomId()), currentUid);
    }


    /**
     * 举报房间
     *
     * @param roomUid roomId
     * @param reason  举报 原因
     */
    public void reportRecommend(long roomUid, long myUid, int reason) {
        // Subscribed with no handlers, so the outcome never reaches the view.
        mAvRoomModel.reportRecommend(roomUid, myUid, reason)
                .subscribe();
    }


    public void requestRoomInfoFromService(String roomId) {
        // A null or empty roomId is ignored without notifying the view.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        mAvRoomModel.requestRoomInfoFromService(roomId, new ResultCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                // A successful call that returns a null room is treated as a failure with a fixed
                // message.
                if (roomInfo == null) {
                    if (getMvpView() != null) {
                        getMvpView().requestRoomInfoFailView("获取房间信息失败");
                    }
                } else {
                    if (getMvpView() != null) {
                        // The polling interval is set from heartbeatTime only while a view is
                        // attached, because it sits inside the null check.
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




    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Disposing stops a pending mic-info stage, so it cannot start the RTC engine or call the
        // view after destruction. Clearing the field avoids a second dispose.
        if (getMicUserInfoDisposable != null) {
            getMicUserInfoDisposable.dispose();
            getMicUserInfoDisposable = null;
        }
    }
}
