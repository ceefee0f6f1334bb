/*
 * Static helpers for mic-seat and room-notice requests. Each builds the matching RequestService
 * call, runs it on the IO scheduler with results delivered on the Android main thread, and hands
 * the stream to BaseMvpModel's execute, or canCancleExecute for roomCharmList. Only roomCharmList
 * returns a Disposable; the others give the caller no way to cancel.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.PollingMicsResponse;
import com.evdeza.xchat_core.bean.response.RoomCharmResponse;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.MicDataResponse;
import com.evdeza.xchat_core.manager.BaseMvpModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;

public class RoomMicApi extends BaseMvpModel {

    /**
     * 麦位列表
     *
     * @param roomUid 房间id
     * @param uid     用户id
     */
    public static void getMics(long roomUid, long uid, ResultCallback<List<GetMicsResponse>> callback) {
        // Scheduling is the same in every method here: the network call and any dispose run on the
        // IO pool, and the callback runs on the main thread.
        Observable<ServiceResult<List<GetMicsResponse>>> observable = ApiManage.getServiceInstance().getMics(roomUid, uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        execute(observable, callback);
    }

    /**
     * 房间魅力值列表
     */
    public static io.reactivex.disposables.Disposable roomCharmList(final long roomUid, final long uid, final ResultCallback<List<RoomCharmResponse>> callback) {
        // The only method here that returns a Disposable, so the caller can cancel a charm-list
        // request that is still in flight.
        Observable<ServiceResult<List<RoomCharmResponse>>> observable = ApiManage.getServiceInstance().roomCharmList(roomUid,uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
        return canCancleExecute(observable, callback);
    }

    /**
     * 上麦
     */
    public static void upMic(long roomUid, long uid, long targetUid, int index, ResultCallback<List<GetMicsResponse>> callback) {
        // index is forwarded unchanged as the index query value, and the callback gets the list of
        // GetMicsResponse the server returns.
        Observable<ServiceResult<List<GetMicsResponse>>> observable = ApiManage.getServiceInstance().upMic(roomUid, uid, targetUid, index)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
        execute(observable, callback);
    }

    /**
     * Unlike upMic, no index is sent, only the three ids roomUid, uid and targetUid.
     */
    public static void downMic(long roomUid, long uid, long targetUid, ResultCallback<List<GetMicsResponse>> callback) {
        Observable<ServiceResult<List<GetMicsResponse>>> observable = ApiManage.getServiceInstance().downMic(roomUid, uid, targetUid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
        execute(observable, callback);
    }

    /**
     * 锁麦/禁麦操作
     */
    public static void micLockAndForbid(long roomUid, int index, String type, int value, ResultCallback<List<GetMicsResponse>> callback) {
        // The String type is dropped from the query if null, while the int index and value are
        // always sent.
        Observable<ServiceResult<List<GetMicsResponse>>> observable = ApiManage.getServiceInstance().micLockAndForbid(roomUid, index, type, value)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
        execute(observable, callback);
    }

    /**
     * Each call sends exactly one request. Nothing here schedules a repeat, so any polling loop
     * lives in the caller.
     */
    public static void pollingMics(long roomUid, ResultCallback<PollingMicsResponse> callback) {
        Observable<ServiceResult<PollingMicsResponse>> observable = ApiManage.getServiceInstance().pollingMics(roomUid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
        execute(observable, callback);
    }

    /**
     * The callback receives a single MicDataResponse, unlike getMics, upMic and downMic, which
     * return lists.
     */
    public static void setRoomMic(long roomUid, long uid, long targetUid, String type, ResultCallback<MicDataResponse> callback) {
        Observable<ServiceResult<MicDataResponse>> observable = ApiManage.getServiceInstance().setRoomMic(roomUid, uid, targetUid, type)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
        execute(observable, callback);
    }

    /**
     * 更新房间公告
     */
    public static void updateRoomNotice(long roomId, long roomUid, long uid, String value, ResultCallback<String> callback) {
        // The value argument becomes the homeowner query parameter of room/updateRoomNotice, so a
        // null value omits it entirely.
        Observable<ServiceResult<String>> observable = ApiManage.getServiceInstance().updateRoomNotice(roomId, roomUid, uid, value)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
        execute(observable, callback);
    }


}
