/*
 * Presenter for the main screen. It drives MainModel, AvRoomModel, ApiManage and the cores from
 * CoreManager2, and reports outcomes to IMainView after checking getMvpView() for null, because a
 * callback can arrive when no view is attached. It also fills the shared HallChatRoomManage
 * singleton from the chat-hall config, enters that hall through the NIM chat-room service, and
 * applies speaking limits. One Disposable is kept so that a newer room-info request cancels the
 * older one.
 */
package com.evdeza.xchat_core.home.presenter;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.hall.bean.ChatHallConfig;
import com.evdeza.xchat_core.hall.bean.UserHallRoomStatusBean;
import com.evdeza.xchat_core.home.bean.PopupInfo;
import com.evdeza.xchat_core.home.model.MainModel;
import com.evdeza.xchat_core.home.view.IMainView;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.bean.FloatWinBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends BaseMvpPresenter<IMainView> {
    /**
     * Result codes for requestOpenRoomResult; within this class only OPEN_ROOM_FAIL is sent.
     */
    public static final int OPEN_ROOM_SUCCESS = 1;
    public static final int OPEN_ROOM_FAIL = 2;
    public static final int OPEN_ROOM_FAIL_ALREADY_OPENED_ROOM = 3;

    /**
     * The in-flight request from requestRoomInfoToIn, replaced on every call.
     */
    private Disposable roomInfoDisposable;

    private final AvRoomModel _roomModel;
    private MainModel _mainModel;

    public MainPresenter() {
        _roomModel = new AvRoomModel();
        _mainModel = new MainModel();
    }

    /**
     * Fetches the popup for the current uid. Failures are dropped silently, so the view hears
     * nothing unless the call succeeds.
     */
    public void getPopupInfo() {
        _mainModel.getPopupInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid())
                .subscribe(new OldHttpObserver<ServiceResult<PopupInfo>>() {
                    @Override
                    public void onSuccess(ServiceResult<PopupInfo> resultBody) {
                        if (getMvpView() != null) {
                            getMvpView().getPopupInfoSuccess(resultBody.getData());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {

                    }
                });
    }


    public void requestFloatingConfig() {
        // Forwards both the list and the failure code and message to the view, with no further
        // processing.
        ApiManage.getFloatingConfig(2,new ResultCallback<List<FloatWinBean>>() {
            @Override
            public void onSuccess(List<FloatWinBean> bannerInfos) {
                if (getMvpView() != null) {
                    getMvpView().requestFloatingConfigSuccess(bannerInfos);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().requestFloatingConfigFail(code, error);
                }
            }
        });
    }


    /**
     * The view's exitRecommend is called on both success and failure, so the screen moves on
     * whatever the server answers.
     */
    public void exitRecommend(){
        Logger.e("exitRecommend----退出房间---");
        _roomModel.exitRoom(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (getMvpView() != null) {
                    getMvpView().exitRecommend();
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().exitRecommend();
                }
            }
        });
    }


    /**
     * Unlike exitRecommend, the view is told only on success; a failed exit leaves it unchanged.
     */
    public void exitRoom(){
        Logger.e("MainPresenter----exitRoom---");
        _roomModel.exitRoom(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (getMvpView() != null) {
                    getMvpView().exitRoom();
                }
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }

    /**
     * isFirst is passed through untouched to the view. A reply whose isSuccess() is false is
     * reported exactly like a network failure.
     */
    public void getRecommendList(final boolean isFirst) {
        _mainModel.loadRecommendList(CoreManager2.getCore(IAuthCore.class).getCurrentUid())
                .subscribe(new OldHttpObserver<ServiceResult<List<RoomInfo>>>() {
                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            getMvpView().getRecommendListFail();
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<List<RoomInfo>> result) {
                        if (result.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().getRecommendListSuccess(result.getData(), isFirst);
                            }
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().getRecommendListFail();
                            }
                        }
                    }
                });
    }

    /**
     * Opening a room is chained after a successful exit. The outcome of openRoom is not reported
     * here, while a failed exit is reported as OPEN_ROOM_FAIL with the server message.
     */
    public void rnRequestExitRoom() {
        // 退出房间后重新开房
        _roomModel.exitRoom(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                CoreManager2.getCore(IRoomCore.class).openRoom(currentUid,3, null, null, null, null);
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
                }
            }
        });
    }

    /**
     * Only fires the room-info request on IRoomCore for the current uid. No result comes back
     * through this presenter.
     */
    public void requestOpenRoom() {
        // 请求当前用户的房间信息
        CoreManager2.getCore(IRoomCore.class).requestRoomInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 102);
    }

    /**
     * Cancelling the earlier request stops a slow reply from overwriting a newer one. If room A
     * and then room B are requested quickly, only B's info reaches the view.
     */
    public void requestRoomInfoToIn(long roomId) {
        // 取消上一次未完成的请求
        if (roomInfoDisposable != null) {
            roomInfoDisposable.dispose();
            roomInfoDisposable = null;
        }

        roomInfoDisposable = ApiManage.requestRoomInfo(roomId, new ResultCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                if (getMvpView() != null){
                    getMvpView().requestRoomInfoSuccess(roomInfo);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null)
                    getMvpView().requestRoomInfoFaile(code, error);
            }
        });
    }

    public void quitUserRoom() {
        // There is nothing to quit when no current room is recorded.
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        }

        // Subscribing with no observer discards the result, and any error goes to RxJava's global
        // error handler.
        _roomModel.quitUserRoom(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), CoreManager2
                .getCore(IAuthCore.class).getTicket(), AvRoomDataManager.get().mCurrentRoomInfo.getRoomId())
                .subscribe();
    }

    /**
     * The config is stored even when null, but the limits are set and the hall entered only for a
     * non-null config. With isRefresh true the limits are updated without entering the hall again.
     */
    public void getChatHallConfig(final boolean isRefresh) {
        ApiManage.getChatHallConfig(new ResultCallback<ChatHallConfig>() {
            @Override
            public void onSuccess(ChatHallConfig config) {
                HallChatRoomManage.getInstance().setHallConfig(config);
                if (config != null) {
                    HallChatRoomManage.getInstance().setHallRoomId(config.hallRoomNum);
                    HallChatRoomManage.getInstance().setCanSendMsgLevel(config.speakGrade);
                    HallChatRoomManage.getInstance().setSendMaxLength(config.speakWordNum);
                    HallChatRoomManage.getInstance().setSpeakInterval(config.speakInterval);
                    if (!isRefresh) {
                        enterHallRoom();
                    }
                }
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }

    /**
     * 进入公聊大厅聊天室
     */
    private void enterHallRoom() {
        // The hall is entered only when a positive room id was stored by getChatHallConfig; the id
        // is sent as its decimal string.
        if (HallChatRoomManage.getInstance().getHallRoomId() > 0) {
            Logger.d("公聊房间id=" + HallChatRoomManage.getInstance().getHallRoomId());
            // 进入网易云聊天室
            NIMClient.getService(ChatRoomService.class).
                    enterChatRoomEx(new EnterChatRoomData(String.valueOf(
                            HallChatRoomManage.getInstance().getHallRoomId())), 3)
                    .setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            Logger.d("公聊房间---进入成功");
                            // The entered flag is set before the event is posted, so listeners
                            // that check it see true.
                            HallChatRoomManage.getInstance().setEnterHallRoom(true);
                            // The same key serves as both fields of the event that other screens
                            // listen for.
                            EventBus.getDefault().post(new AppEventBusBean("tag_enter_hall_room_success_bus_key", "tag_enter_hall_room_success_bus_key"));
                        }

                        @Override
                        public void onFailed(int i) {
                            // A failed or thrown entry is only logged and leaves the entered flag
                            // as it was.
                            Logger.e("公聊房间---进入失败 code=" + i);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            Logger.e("公聊房间---进入异常");
                        }
                    });
        }
    }

    /**
     * Applies the speaking restriction from the server. A ban takes precedence: it starts the
     * no-speak timer from the ban end time and stores that time. Otherwise a sensitive-word check
     * starts the timer from sensitiveSecond with its tip text. With neither flag set, or on
     * failure, nothing changes.
     */
    public void getCheckCharacter() {
        ApiManage.checkCharacter(new ResultCallback<UserHallRoomStatusBean>() {
            @Override
            public void onSuccess(UserHallRoomStatusBean status) {
                if (status.isForbidden()) {
                    HallChatRoomManage.getInstance().startNoSpeakTimer(status.getForbiddenEndTime(),
                            "您已被禁言~");
                    HallChatRoomManage.getInstance().setmForbiddenEndTime(status.forbiddenEndTime);
                } else if (status.isCheckWords()) {
                    HallChatRoomManage.getInstance().startNoSpeakTimer(status.sensitiveSecond,
                            status.sensitiveTpisStr());
                }
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }
}
