/*
 * Runs the current user's voice-room session: it enters the chat room through the NIM SDK with the
 * user's profile data attached, leaves it, loads the member list, and wraps the room HTTP
 * endpoints. Leaving goes from exitRoom, through an optional mic-down request, to
 * downMicroLastExitRoom. That method clears the local room state, records statistics, publishes a
 * ROOM_EXIT event and tells the server. Room state is read from and written to the
 * AvRoomDataManager singleton. Most HTTP calls subscribe on the io scheduler and deliver on the
 * Android main thread.
 */
package com.evdeza.xchat_core.room.model;

import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.redpacket.bean.ActionDialogInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.statistic.StatisticManager;
import com.evdeza.xchat_core.statistic.protocol.StatisticsProtocol;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Model for the room that the current user is in. It reads the user's uid and ticket from
 * IAuthCore and writes members and the current room into AvRoomDataManager.
 */
public class AvRoomModel extends RoomBaseModel {
    /**
     * Retrofit proxy for AvRoomService, created once for each model instance and shared by every
     * HTTP method below.
     */
    private final AvRoomService mRoomService = ApiFactory.create(AvRoomService.class);

    /**
     * Final step of leaving a room, reached whether or not the mic-down request succeeded. The
     * order is: release local state, send statistics, publish ROOM_EXIT, report success to the
     * caller, and then fire the server quit request without waiting for it. So callBack.onSuccess
     * runs before the server has answered, and a failed quit request is only logged.
     */
    private void downMicroLastExitRoom(long uid, RoomInfo roomInfo, ResultCallback<String> callBack) {
        // Releases AvRoomDataManager state first. roomInfo was captured by the caller beforehand,
        // so it still holds the room data that the rest of this method uses.
        quiteRoom();
        // The branch runs only when the leaving user is the room's owner, meaning the room uid
        // equals the user's uid. For example, uid 1001 leaving a room whose getUid() is 1001 takes
        // it.
        if (roomInfo.getUid() == uid) {
            //房主退出房间时上报开房统计
            Map<String, String> openRoomMap = new HashMap<>(2);
            openRoomMap.put("roomType", roomInfo.getType() + "");
            openRoomMap.put("roomUid", roomInfo.getUid() + "");
            StatisticManager.Instance().onEventEnd(BasicConfig.INSTANCE.getAppContext(),
                    StatisticsProtocol.Event.EVENT_OPENROOM,
                    "开房",
                    openRoomMap
            );
            // Rooms of type 3 skip the room/close request. Every other type closes the room on the
            // server with the owner's ticket, and the result is only logged.
            if (roomInfo.getType() != 3) {
                quiteRoomForOurService(String.valueOf(uid), CoreManager2.getCore(IAuthCore.class).getTicket(), new ResultCallback<String>() {

                    @Override
                    public void onFail(int code, String error) {
                        Logger.i("通知服务端退出房间失败:" + error);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Logger.i("通知服务端退出房间成功:" + result);
                    }
                });
            }
        }
        // Sent for every user, owner or not. It closes the enter-room statistics event with the
        // room uid as its only attribute.
        Map<String, String> enterRoom = new HashMap<>(1);
        enterRoom.put("roomUid", roomInfo.getUid() + "");
        StatisticManager.Instance().onEventEnd(BasicConfig.INSTANCE.getAppContext(),
                StatisticsProtocol.Event.EVENT_ENTERROOM,
                "进入房间",
                enterRoom
        );
        Logger.e("AvRoomModel----退出房间");
        // Pushes ROOM_EXIT into the chat-room event stream so that subscribers react to the exit.
        // This happens after the local state has been released.
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.ROOM_EXIT));
        if (null != callBack)
            callBack.onSuccess("成功");
        // Notifies userroom/outV2 through the overload that takes an observer. Responses arrive on
        // the main thread and are only logged, and a null result is ignored.
        quitUserRoom(String.valueOf(uid), CoreManager2.getCore(IAuthCore.class).getTicket(), roomInfo.getUid(), new DisposableObserver<ServiceResult<String>>() {
            @Override
            public void onError(Throwable e) {
                Logger.i("quitUserRoom 通知服务端退出房间失败:" + e.getMessage());
            }

            @Override
            public void onNext(ServiceResult<String> result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        Logger.i("quitUserRoom 通知服务端退出房间成功:" + result);
                    } else {
                        Logger.i("quitUserRoom 通知服务端退出房间失败:" + result);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void quiteRoom() {
        AvRoomDataManager.get().release();
    }

    /**
     * 进入房间
     *
     * @param roomUid   房间uid
     * @param queueMode 登录模式
     */
    public Observable<EnterChatRoomResultData> enterRoom(long roomUid, int queueMode) {
        // The work is deferred until something subscribes. Because subscribeOn is computation, the
        // cache lookup and the SDK call start on that scheduler. The stream emits one result and
        // completes, or it errors.
        return Observable.create((ObservableOnSubscribe<EnterChatRoomResultData>) emitter -> {
            EnterChatRoomData roomData = new EnterChatRoomData(String.valueOf(roomUid));

            // The enter request needs the cached profile of the current user. If that profile is
            // not cached, the stream fails with "userInfo is null" and the SDK is never called.
            long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
            UserInfo cacheUserInfoByUid = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(currentUid, false);
            if (cacheUserInfoByUid == null) {
                emitter.onError(new Throwable("userInfo is null"));
                return;
            }
            NobleInfo cacheNobleInfo = cacheUserInfoByUid.getNobleInfo();
            HeadWearInfo cacheHeadWearInfo = cacheUserInfoByUid.getUserHeadwear();
            UserLevelVo cacheUserLevelVo = cacheUserInfoByUid.getUserLevelVo();
            CarInfo cacheCarInfo = cacheUserInfoByUid.getCarInfo();
            Map<String, Object> extra = new HashMap<>(1);
            // Builds the extension map in layers. Level data starts the map, and the user's own
            // toMap output is always included in that case; noble data is added only when the
            // noble level is above 0. Car and headwear data are then merged into whatever map
            // exists, which may still be null when there is no level data.
            Map<String, Object> map = null;
            if (null != cacheUserLevelVo) {
                if (null != cacheNobleInfo && cacheNobleInfo.getLevel() > 0) {
                    map = cacheUserLevelVo.toMap(cacheNobleInfo.toMap(cacheUserInfoByUid.toMap(null)));
                } else {
                    map = cacheUserLevelVo.toMap(cacheUserInfoByUid.toMap(null));
                }
            }

            if (null != cacheCarInfo) {
                map = cacheCarInfo.toMap(map, cacheCarInfo);
            }

            if (null != cacheHeadWearInfo) {
                map = cacheHeadWearInfo.toMap(map);
            }

            // The extension is keyed by the current uid as a string. For uid 1001 it becomes
            // {"1001": map}, and it is attached only when the map is non-null and non-empty.
            if (null != map && map.size() > 0) {
                extra.put(String.valueOf(currentUid), map);
            }

            if (extra.size() > 0) {
                roomData.setExtension(extra);
            }
            {
                // Enters the chat room in the given queue mode. SDK callbacks are bridged to the
                // emitter, and onFailed turns the numeric code into an Exception whose message is
                // that code, such as "414".
                NIMChatRoomSDK.getChatRoomService().enterChatRoomEx(roomData, queueMode).setCallback(new RequestCallback<EnterChatRoomResultData>() {

                    @Override
                    public void onSuccess(EnterChatRoomResultData data) {
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailed(int code) {
                        emitter.onError(new Exception(String.valueOf(code)));
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        emitter.onError(throwable);
                    }
                });
            }

        }).subscribeOn(Schedulers.computation()).unsubscribeOn(Schedulers.computation());
    }

    /**
     * Retrofit endpoints used by this model. The form POSTs send the uid and ticket as fields, and
     * the GETs send query parameters.
     */
    public interface AvRoomService {
        @GET("/room/RoomRecommendReport")
        Single<ServiceResult<String>> reportRecommend(@Query("roomUid") long roomUid,
                                                 @Query("uid") long uid,
                                                 @Query("states") int states);

        /**
         * 请求房间信息
         */
        @GET("room/get")
        Observable<ServiceResult<RoomInfo>> requestRoomInfoFromService(@Query("uid") String roomUid);


        @FormUrlEncoded
        @POST("userroom/inV2")
        Single<ServiceResult<RoomInfo>> userRoomIn(@retrofit2.http.Field("uid") long uid,
                                              @retrofit2.http.Field("ticket") String ticket,
                                              @retrofit2.http.Field("roomUid") long roomUid,
                                              @retrofit2.http.Field("pwd") String pwd);

        @FormUrlEncoded
        @POST("userroom/outV2")
        Observable<ServiceResult<String>> quitUserRoom(@retrofit2.http.Field("uid") String uid,
                                                       @retrofit2.http.Field("roomUid") long roomUid,
                                                       @retrofit2.http.Field("ticket") String ticket);

        @FormUrlEncoded
        @POST("room/close")
        Observable<ServiceResult<String>> quiteRoomForOurService(@retrofit2.http.Field("uid") String uid,
                                                                 @retrofit2.http.Field("ticket") String ticket);

        @FormUrlEncoded
        @POST("room/open")
        Observable<ServiceResult<RoomInfo>> openRoom(@retrofit2.http.Field("uid") long uid,
                                                     @retrofit2.http.Field("ticket") String ticket,
                                                     @retrofit2.http.Field("roomPwd") String roomPwd,
                                                     @retrofit2.http.Field("type") int type,
                                                     @retrofit2.http.Field("title") String title,
                                                     @retrofit2.http.Field("roomDesc") String roomDesc,
                                                     @retrofit2.http.Field("backPic") String backPic,
                                                     @retrofit2.http.Field("rewardId") String rewardId);

        @GET("activity/query")
        Observable<ServiceResult<List<ActionDialogInfo>>> getActionDialog(@Query("type") String type);
    }

    /**
     * Entry point for leaving the current room. If no room is recorded, it calls onFail with code
     * 0 and returns without touching the SDK or the server.
     */
    public void exitRoom(ResultCallback<String> callBack) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            if (null != callBack) {
                callBack.onFail(0, "退出房间 RoomInfo = null 没有房间信息");
            }
            return;
        }

        // Looks up the user's mic position before anything is released, because
        // downMicroLastExitRoom clears the room state.
        final long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        int position = AvRoomDataManager.get().getMicPosition(uid);
        Logger.e("exitRoom--position=" + position);
        // Positions -1 through 8 pass this range check. For those, a mic-down request is sent
        // first, and both of its outcomes continue with the same exit steps; any other value exits
        // straight away.
        if (position > -2 && position < 9) {
            IMNetEaseManager.get().downMicroPhoneBySdk(position, new ResultCallback<String>() {

                @Override
                public void onFail(int code, String error) {
                    downMicroLastExitRoom(uid, roomInfo, callBack);
                }

                @Override
                public void onSuccess(String s) {
                    downMicroLastExitRoom(uid, roomInfo, callBack);
                }
            });
        } else {
            downMicroLastExitRoom(uid, roomInfo, callBack);
        }
    }

    /**
     * Queries activity dialogs of the given type, sent as a string query parameter. The result
     * goes to the callback on the main thread through BaseMvpModel.execute.
     */
    public void getActionDialog(int type, ResultCallback<List<ActionDialogInfo>> callback) {
        BaseMvpModel.execute(mRoomService.getActionDialog(String.valueOf(type))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }


    /**
     * 获取一般聊天成员列表
     *
     * @param roomId 房间id
     */
    public void getNormalChatMember(String roomId, long currentUid) {
        /**
         * 固定成员从这个获取 fetchRoomMembers
         */
        NIMChatRoomSDK.getChatRoomService()
                .fetchRoomMembers(roomId, MemberQueryType.NORMAL, 0, 500)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {

                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {

                        // If the list is null or empty, the method returns before clearMembers, so
                        // the previous member state stays in place.
                        if (CollectionUtils.isEmpty(result)) {
                            return;
                        }
                        // Clears the stored members before refilling them, so repeated calls do
                        // not pile up duplicates from this path.
                        AvRoomDataManager.get().clearMembers();
                        for (ChatRoomMember member : result) {
                            // 获取当前用户
                            if (Objects.equals(member.getAccount(), String.valueOf(currentUid))) {
                                AvRoomDataManager.get().mOwnerMember = member;
                            }

                            if (member.getMemberType() == MemberType.ADMIN) {
                                AvRoomDataManager.get().addAdminMember(member);
                            }

                            if (member.getMemberType() == MemberType.CREATOR) {
                                AvRoomDataManager.get().mRoomCreateMember = member;
                            }
                        }
                        // Every fetched member is appended to both the fixed and the all-members
                        // lists, including those just recorded as admin or creator.
                        AvRoomDataManager.get().mRoomFixedMemberList.addAll(result);
                        AvRoomDataManager.get().mRoomAllMemberList.addAll(result);

                        Logger.i("进入房间获取固定成员成功,人数:" + result.size());
                        // Triggered only after the lists have been rebuilt, so listeners read the
                        // updated member state.
                        IMNetEaseManager.get().noticeUpdateRoomEdit();
                    }
                });
    }

    /**
     * Overload that hands the raw service response to the caller's observer on the main thread.
     * Whether the result counts as success is left to that observer.
     */
    public void quitUserRoom(String uid, String ticket, long roomUid, DisposableObserver<ServiceResult<String>> observer) {
        mRoomService.quitUserRoom(uid, roomUid, ticket)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 通知屋主退出房间自己的服务器
     */
    public void quiteRoomForOurService(String uid, String ticket, ResultCallback<String> resultCallback) {
        // Calls room/close for the owner. Responses arrive on the main thread and are routed to
        // the callback by BaseMvpModel.execute.
        BaseMvpModel.execute(mRoomService.quiteRoomForOurService(uid, ticket)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), resultCallback);
    }

    /**
     * Reports a recommend status for a target user in a room. The caller subscribes to the
     * returned Single and gets the result on the main thread.
     */
    public Single<ServiceResult<String>> reportRecommend(long roomUid, long targetUid, int status) {
        return mRoomService.reportRecommend(roomUid, targetUid, status)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 请求房间信息 -------------------------Api服务------------------------
     *
     * @param roomUid  房间号
     * @param callBack 回调
     */
    public void requestRoomInfoFromService(String roomUid, ResultCallback<RoomInfo> callBack) {
        // A 10-second timeout is applied to the request. If nothing arrives in time, the stream
        // fails with a timeout error, which reaches the callback through execute.
        BaseMvpModel.execute(mRoomService.requestRoomInfoFromService(roomUid)
                .timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callBack);
    }

    /**
     * 进入房间请求
     */
    public Single<ServiceResult<RoomInfo>> userRoomIn(long uid, long roomUid, String pwd) {
        // Adds the current ticket from IAuthCore at call time. The Single is cold, so the request
        // is sent only when the caller subscribes.
        return mRoomService.userRoomIn(uid, CoreManager2.getCore(IAuthCore.class).getTicket(), roomUid, pwd)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 退出房间
     *
     * @param uid    用户Id
     * @param ticket 票据
     * @param roomId 房间房间Id
     */
    public Observable<String> quitUserRoom(long uid, String ticket, long roomId) {
        // Overload that returns a String stream. Errors are handed to the inherited
        // getCommonExceptionFunction to resume, and each response is mapped through the inherited
        // getFunction before delivery on the main thread.
        return mRoomService.quitUserRoom(String.valueOf(uid), roomId, ticket)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(getCommonExceptionFunction())
                .flatMap(getFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
