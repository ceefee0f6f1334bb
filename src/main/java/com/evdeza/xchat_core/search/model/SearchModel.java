/*
 * Searches rooms by key together with the logged-in uid, running the HTTP call on the IO scheduler
 * and delivering on the main thread. Results go to registered IRoomCoreClient listeners through
 * CoreManager.notifyClients rather than as a return value, so a caller must be registered as that
 * client to see them.
 */
package com.evdeza.xchat_core.search.model;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 搜索房间 / 用户（按昵称或号码），结果以 IRoomCoreClient 的 onSearchRoom / onSearchRoomFail 通知
 */
public class SearchModel {

    interface Api {
        /**
         * Retrofit endpoint; its reply arrives wrapped in ServiceResult.
         */
        @GET("/search/room")
        Single<ServiceResult<List<HomeRoom>>> searchRoom(@Query("key") String key, @Query("uid") long uid);
    }

    private final Api api = ApiFactory.create(Api.class);

    public void searchRoom(String key) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The uid is read at call time, and the returned subscription is not kept, so a search
        // cannot be cancelled here.
        api.searchRoom(key, uid)
                .subscribeOn(Schedulers.io())
                .flatMap(BaseMvpModel.<List<HomeRoom>>getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rooms -> CoreManager.notifyClients(IRoomCoreClient.class, "onSearchRoom", rooms),
                        throwable -> CoreManager.notifyClients(IRoomCoreClient.class, "onSearchRoomFail", throwable.getMessage()));
    }
}
