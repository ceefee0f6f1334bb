/*
 * Exposes the main screen's recommended-room and popup HTTP calls for a given uid as Singles
 * delivered on the Android main thread.
 */
package com.evdeza.xchat_core.home.model;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.PopupInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class MainModel {

    public Single<ServiceResult<List<RoomInfo>>> loadRecommendList(long uid) {
        // unsubscribeOn moves disposal onto the io scheduler, so disposing from the UI does not
        // run network teardown on the main thread.
        return api.getRecommendList(uid).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<PopupInfo>> getPopupInfo(long uid) {
        return api.getPopupInfo(uid).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Created per MainModel by ApiFactory during construction, before either method can run.
     */
    private final Api api = ApiFactory.create(Api.class);

    interface Api {

        @GET("/room/RoomRecommend")
        Single<ServiceResult<List<RoomInfo>>> getRecommendList(@Query("uid") long uid);

        @GET("/activity/strongPush")
        Single<ServiceResult<PopupInfo>> getPopupInfo(@Query("uid") long uid);
    }
}
