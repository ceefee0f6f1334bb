/*
 * Wraps the home-screen HTTP endpoints. Each public method calls the Retrofit Api interface and
 * returns a Single that runs on the io scheduler and delivers on the Android main thread, so
 * observers can touch the UI directly. No request is sent until the Single is subscribed, and each
 * subscription sends a fresh request.
 */
package com.evdeza.xchat_core.home.model;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.HomeInfo;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 首页
 */

public class HomeModel {
    /**
     * The uid is sent as a long here, while loadHomeList and loadMoreList take it as a String.
     */
    public Single<ServiceResult<HotInfo>> loadMainHotData(long uid, int pageNum, int pageSize) {
        return api.getMainHotData(uid,pageNum,pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<List<HomeRoom>>> loadCategoryListData(int tagId, int pageNum, int pageSize) {

        // The values are turned into decimal strings because the Api method declares String query
        // parameters. For example, tagId 5, page 1 and size 20 give tagId=5&pageNum=1&pageSize=20.
        return api.getMainDataByTab(String.valueOf(tagId),String.valueOf(pageNum)
                ,String.valueOf(pageSize)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Single<ServiceResult<List<HomeRoom>>> getNewStarList(int pageNum, int pageSize) {
        return api.getNewStarList(String.valueOf(pageNum),String.valueOf(pageSize))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<List<HomeInfo>>> loadHomeList(String uid) {
        return api.getHomeList(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The arguments pass through unchanged, in the order skip, type, uid, pageNum, pageSize.
     */
    public Single<ServiceResult<List<HomeRoom>>> loadMoreList(int skip, int type,String uid, int pageNum,int pageSize) {
        return api.loadMoreList(skip,type,uid,pageNum,pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Created once per HomeModel by ApiFactory. Field initializers run during construction, so api
     * is ready before any load method can be called, even though it is declared below them.
     */
    private final Api api = ApiFactory.create(Api.class);

    interface Api {
        @GET("/home/v2/hotindex")
        Single<ServiceResult<HotInfo>> getMainHotData(@Query("uid") long uid,@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

        @GET("/home/v2/tagindex")
        Single<ServiceResult<List<HomeRoom>>> getMainDataByTab(@Query("tagId") String tagId, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

        /**
         * This path has no leading slash, so Retrofit resolves it against the base URL's path
         * rather than the host root like the other endpoints.
         */
        @GET("home/v2/newshow")
        Single<ServiceResult<List<HomeRoom>>> getNewStarList(@Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

        @GET("/home/v2/homeV2")
        Single<ServiceResult<List<HomeInfo>>> getHomeList(@Query("uid") String uid);

        /**
         * 发现
         */
        @GET("/home/v2/findByPermit")
        Single<ServiceResult<List<HomeRoom>>> loadMoreList(@Query("skip") int skip, @Query("type") int type, @Query("uid") String uid, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    }
}
