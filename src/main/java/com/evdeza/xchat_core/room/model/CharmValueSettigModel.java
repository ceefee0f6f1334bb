/*
 * Thin wrapper over two charm endpoints: fetch a room's charm data and switch charm display on or
 * off. Each call runs on an io thread, switches to the main thread and hands the Observable to the
 * base model's execute with the caller's callback.
 */
package com.evdeza.xchat_core.room.model;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RequestCharmSwitch;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 魅力值设置：查看房间魅力值，开关魅力值
 */
public class CharmValueSettigModel extends BaseMvpModel {

    private final Api api = ApiFactory.create(Api.class);

    /**
     * Argument order here is roomUid then uid, while the switch call takes uid first.
     */
    public void requestCharmInfo(long roomUid, long uid, ResultCallback<CharmValueBean> callback) {
        execute(api.requestCharmInfo(roomUid, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    /**
     * @param isShow 1 打开，0 关闭
     */
    public void requestCharmSwitch(long uid, long roomUid, long isShow, ResultCallback<RequestCharmSwitch> callback) {
        // All three values go as query parameters in the URL even though the request is a POST.
        execute(api.requestCharmSwitch(uid, roomUid, isShow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    interface Api {
        @GET("room/charm")
        Observable<ServiceResult<CharmValueBean>> requestCharmInfo(@Query("roomUid") long roomUid, @Query("uid") long uid);

        @POST("room/charm/switch")
        Observable<ServiceResult<RequestCharmSwitch>> requestCharmSwitch(@Query("uid") long uid,
                                                                         @Query("roomUid") long roomUid,
                                                                         @Query("isShow") long isShow);
    }
}
