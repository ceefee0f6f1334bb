/*
 * Wraps the room endpoints of RequestService in static helpers. Each one gets the service from
 * ApiManage, runs the request on the IO scheduler with delivery on the Android main thread, then
 * passes the stream and a ResultCallback to a helper inherited from BaseMvpModel. Methods that use
 * canCancleExecute return its Disposable, so the caller can stop the request. Methods that use
 * execute return void, leaving the caller no handle to cancel. The network call starts only when
 * that helper subscribes.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;

/**
 * All members are static and call BaseMvpModel's execute or canCancleExecute directly.
 */
public class RoomApi extends BaseMvpModel {


    public static Disposable findPkSwitch(final long roomUid, final ResultCallback<FindPkSwitchBean> callback) {
        // subscribeOn(io) runs the blocking HTTP call on RxJava's IO pool. unsubscribeOn(io) makes
        // a dispose run there too, so cancelling never works on the main thread.
        // observeOn(mainThread) delivers the result on the UI thread. Every method in this class
        // repeats this chain.
        Observable<ServiceResult<FindPkSwitchBean>> observable = ApiManage.getServiceInstance().findPkSwitch(roomUid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ;
        // Returning the Disposable lets the caller dispose the subscription before the reply
        // arrives, for example when its view is destroyed.
        return canCancleExecute(observable, callback);
    }



    /**
     * num and start are forwarded unchanged as Strings; a null value leaves that key out of the
     * request URL.
     */
    public static Disposable roomOwnerPkSubscribe(final String num, final String start, final ResultCallback<String> callback) {
        Observable<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomOwnerPkSubscribe(num,start)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ;
        return canCancleExecute(observable, callback);
    }

    public static Disposable roomOwnerCancelOrder(final ResultCallback<String> callback) {
        Observable<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomOwnerCancelOrder()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ;
        return canCancleExecute(observable, callback);
    }

    public static Disposable roomOwnerSetPkSwitch(final ResultCallback<String> callback) {
        Observable<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomOwnerSetPkSwitch()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ;
        return canCancleExecute(observable, callback);
    }

    /**
     * Only num is forwarded. Like the other PK methods here, it returns a Disposable rather than
     * void.
     */
    public static Disposable roomOwnerInfinitePkSwitchPk(final String num, final ResultCallback<String> callback) {
        Observable<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomOwnerInfinitePkSwitchPk(num)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ;
        return canCancleExecute(observable, callback);
    }



    // 获取房间黑名单
    public static void getRoomBlackList(long roomUid, int page, int pageSize, ResultCallback<RoomBlackResponse> callback) {
        // Paging arguments pass straight through, and the callback receives the whole
        // RoomBlackResponse wrapper, not a list.
        Observable<ServiceResult<RoomBlackResponse>> observable = ApiManage.getServiceInstance().getRoomBlackList(roomUid, page, pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // This method returns void, so the caller cannot cancel the request once it starts; the
        // same holds for every other void method in this class.
        execute(observable, callback);
    }

    /**
     * 房主设置管理员
     */
    public static void setRoomManager(long roomUid, String target, ResultCallback<String> callback) {
        Observable<ServiceResult<String>> observable = ApiManage.getServiceInstance().setRoomManager(roomUid, target)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ;
        execute(observable, callback);
    }

    /**
     * 房主取消管理员
     */
    public static void removeRoomManager(long roomUid, String target, long uid, ResultCallback<String> callback) {
        Observable<ServiceResult<String>> observable = ApiManage.getServiceInstance().removeRoomManager(roomUid, target, uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ;
        execute(observable, callback);
    }

    /**
     * 房主添加黑名单
     */
    public static void roomAddBlack(long roomUid, long uid, ResultCallback<String> callback) {
        // roomUid and uid are forwarded unchanged, and the callback receives the server's String
        // payload.
        Observable<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomAddBlack(roomUid, uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ;
        execute(observable, callback);
    }

    /**
     * 房主删除黑名单
     */
    public static void roomRemoveBlack(long roomUid, long uid, ResultCallback<String> callback) {
        Observable<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomRemoveBlack(roomUid, uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ;
        execute(observable, callback);
    }

    /**
     * 房主Pk top 3信息
     */
    public static Disposable requestPkRoomTop(final long roomUid, final ResultCallback<FindPkRankingListBean> callback) {
        // Reads the PK ranking from the /room/findPkData endpoint and returns a Disposable, so the
        // caller can cancel it.
        Observable<ServiceResult<FindPkRankingListBean>> observable = ApiManage.getServiceInstance().requestRoomTopThree(roomUid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ;
        return canCancleExecute(observable, callback);
    }

    /**
     * 获取房间管理员列表
     */
    public static void getRoomManagerList(long roomUid, final ResultCallback<List<UserInfo>> callback) {
        Observable<ServiceResult<List<UserInfo>>> observable = ApiManage.getServiceInstance().getRoomManagerList(roomUid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        execute(observable, callback);
    }

    /**
     * The argument named confId is sent to room/get as its uid query value.
     */
    public static Disposable requestRoomInfo(final long confId, final ResultCallback<RoomInfo> callback) {

        Observable<ServiceResult<RoomInfo>> observable = ApiManage.getServiceInstance().requestRoomInfo(confId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ;
        return canCancleExecute(observable, callback);
    }


}
