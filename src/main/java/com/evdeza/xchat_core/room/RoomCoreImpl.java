/*
 * Calls the room API through Retrofit observables that run on the IO scheduler and deliver on the
 * Android main thread, then turns each result into an IRoomCoreClient callback by method name.
 * openRoom reads the ServiceResult itself to tell an already open room apart from other failures.
 * The other requests go through BaseMvpModel.execute with a ResultCallback. From construction on,
 * it also listens to the chat room event stream and forwards room exits as onQuitRoom.
 */
package com.evdeza.xchat_core.room;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 房间 core：调用服务端房间接口，结果通过 IRoomCoreClient 通知；房间退出（房间事件 20）时通知 onQuitRoom。
 */
public class RoomCoreImpl extends BaseCore implements IRoomCore {

    /** 服务端：已经开过房 */
    private static final int CODE_ALREADY_OPENED = 1500;

    private final Api api = ApiFactory.create(Api.class);

    /**
     * Subscribes once per instance and keeps only non-null ROOM_EXIT events. The room sent is
     * whatever AvRoomDataManager holds as current when the event arrives. Stream errors are only
     * printed, and under RxJava's contract an error also ends the subscription.
     */
    public RoomCoreImpl() {
        IMNetEaseManager.get().getChatRoomEventObservable()
                .filter(roomEvent -> roomEvent != null && roomEvent.getEvent() == RoomEvent.ROOM_EXIT)
                .subscribe(roomEvent -> notifyClients(IRoomCoreClient.class, "onQuitRoom",
                        AvRoomDataManager.get().mCurrentRoomInfo), Throwable::printStackTrace);
    }

    private static String ticket() {
        return CoreManager2.getCore(IAuthCore.class).getTicket();
    }

    /**
     * Only sets schedulers; the ServiceResult wrapper is kept, so each caller decides how to read
     * success and failure.
     */
    private static <T> Observable<ServiceResult<T>> io(Observable<ServiceResult<T>> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void openRoom(long uid, int type, String title, String roomDesc, String backPic, String rewardId) {
        // There are three outcomes. Success sends the room data. Code 1500 sends
        // onAlreadyOpenedRoom with whatever data came back. Anything else, including a null
        // result, sends onOpenRoomFail with the error message, or a fixed fallback text when there
        // is no result. Network errors also end in onOpenRoomFail.
        io(api.openRoom(uid, ticket(), type, title, roomDesc, backPic, rewardId)).subscribe(result -> {
            if (result != null && result.isSuccess()) {
                notifyClients(IRoomCoreClient.class, "onOpenRoom", result.getData());
            } else if (result != null && result.getCode() == CODE_ALREADY_OPENED) {
                notifyClients(IRoomCoreClient.class, "onAlreadyOpenedRoom", result.getData());
            } else {
                notifyClients(IRoomCoreClient.class, "onOpenRoomFail", result == null ? "开房失败" : result.getErrorMessage());
            }
        }, throwable -> notifyClients(IRoomCoreClient.class, "onOpenRoomFail", throwable.getMessage()));
    }

    @Override
    public void requestRoomInfo(long uid, int requestType) {
        // uid is sent as a string query parameter; requestType is not sent and is only echoed back
        // in both callbacks.
        BaseMvpModel.execute(io(api.getRoomInfo(String.valueOf(uid))), new ResultCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo data) {
                notifyClients(IRoomCoreClient.class, "onGetRoomInfo", data, requestType);
            }

            @Override
            public void onFail(int code, String error) {
                notifyClients(IRoomCoreClient.class, "onGetRoomInfoFail", error, requestType);
            }
        });
    }

    @Override
    public void closeRoomInfo(String uid) {
        // The string payload returned on success is ignored, since onCloseRoomInfo takes no
        // arguments.
        BaseMvpModel.execute(io(api.closeRoom(uid, ticket())), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                notifyClients(IRoomCoreClient.class, "onCloseRoomInfo");
            }

            @Override
            public void onFail(int code, String error) {
                notifyClients(IRoomCoreClient.class, "onCloseRoomInfoFail", error);
            }
        });
    }

    @Override
    public void getUserRoom(long uid) {
        BaseMvpModel.execute(io(api.getUserRoom(uid)), new ResultCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo data) {
                notifyClients(IRoomCoreClient.class, "onGetUserRoom", data);
            }

            @Override
            public void onFail(int code, String error) {
                notifyClients(IRoomCoreClient.class, "onGetUserRoomFail", error);
            }
        });
    }

    @Override
    public void getTopThreeAvatar() {
        // Without a current room, this fails at once and makes no request. Otherwise it asks for
        // the top three using the uid of AvRoomDataManager's current RoomInfo.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            notifyClients(IRoomCoreClient.class, "onRoomGetTopThreeFail");
            return;
        }
        BaseMvpModel.execute(io(api.getTopThree(roomInfo.getUid())), new ResultCallback<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> data) {
                notifyClients(IRoomCoreClient.class, "onRoomGetTopThree", data);
            }

            @Override
            public void onFail(int code, String error) {
                // The error code and message are dropped, so listeners cannot tell a missing room
                // from a server error.
                notifyClients(IRoomCoreClient.class, "onRoomGetTopThreeFail");
            }
        });
    }

    /**
     * Paths have no leading slash, so Retrofit resolves them against the base URL's path. open and
     * close are form-encoded POSTs that carry the ticket, while the lookups are GETs with a single
     * uid query.
     */
    interface Api {
        @FormUrlEncoded
        @POST("room/open")
        Observable<ServiceResult<RoomInfo>> openRoom(@Field("uid") long uid,
                                                     @Field("ticket") String ticket,
                                                     @Field("type") int type,
                                                     @Field("title") String title,
                                                     @Field("roomDesc") String roomDesc,
                                                     @Field("backPic") String backPic,
                                                     @Field("rewardId") String rewardId);

        @GET("room/get")
        Observable<ServiceResult<RoomInfo>> getRoomInfo(@Query("uid") String uid);

        @FormUrlEncoded
        @POST("room/close")
        Observable<ServiceResult<String>> closeRoom(@Field("uid") String uid, @Field("ticket") String ticket);

        /** 用户当前所在的房间 */
        @GET("userroom/get")
        Observable<ServiceResult<RoomInfo>> getUserRoom(@Query("uid") long uid);

        /** 房间贡献前三 */
        @GET("room/getTopThree")
        Observable<ServiceResult<List<UserInfo>>> getTopThree(@Query("roomUid") long roomUid);
    }
}
