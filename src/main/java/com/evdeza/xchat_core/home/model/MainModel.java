package com.evdeza.xchat_core.home.model;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.PopupInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.z;

import java.util.List;

import retrofit2.a.e;
import retrofit2.a.q;

/**
 * Both requests send the current uid as a long query value.
 */
public class MainModel {

    /**
     * These chains add a third step, c(Schedulers.b()), that HomeModel does not use. The
     * mainThread step stays last.
     */
    public z<ServiceResult<List<RoomInfo>>> loadRecommendList(long uid) {
        return api.getRecommendList(uid).b(Schedulers.b()).c(Schedulers.b()).a(AndroidSchedulers.mainThread());
    }

    public z<ServiceResult<PopupInfo>> getPopupInfo(long uid) {
        return api.getPopupInfo(uid).b(Schedulers.b()).c(Schedulers.b()).a(AndroidSchedulers.mainThread());
    }

    private final Api api = ApiFactory.create(Api.class);

    interface Api {

        @e("/room/RoomRecommend")
        z<ServiceResult<List<RoomInfo>>> getRecommendList(@q("uid") long uid);

        @e("/activity/strongPush")
        z<ServiceResult<PopupInfo>> getPopupInfo(@q("uid") long uid);
    }
}
