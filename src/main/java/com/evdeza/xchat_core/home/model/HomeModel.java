package com.evdeza.xchat_core.home.model;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.HomeInfo;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.z;

import java.util.List;

import retrofit2.a.e;
import retrofit2.a.q;

/**
 * 首页
 */

public class HomeModel {
    /**
     * Every loader here wraps its Api call in the same two scheduler steps, ending on
     * AndroidSchedulers.mainThread().
     */
    public z<ServiceResult<HotInfo>> loadMainHotData(long uid, int pageNum, int pageSize) {
        return api.getMainHotData(uid,pageNum,pageSize).b(Schedulers.b()).a(AndroidSchedulers.mainThread());
    }

    public z<ServiceResult<List<HomeRoom>>> loadCategoryListData(int tagId, int pageNum, int pageSize) {

        // This endpoint declares every query value as a String, so the ints are converted first.
        // For example, tagId 5 is sent as "5".
        return api.getMainDataByTab(String.valueOf(tagId),String.valueOf(pageNum)
                ,String.valueOf(pageSize)).b(Schedulers.b()).a(AndroidSchedulers.mainThread());
    }


    public z<ServiceResult<List<HomeRoom>>> getNewStarList(int pageNum, int pageSize) {
        return api.getNewStarList(String.valueOf(pageNum),String.valueOf(pageSize))
                .b(Schedulers.b()).a(AndroidSchedulers.mainThread());
    }

    public z<ServiceResult<List<HomeInfo>>> loadHomeList(String uid) {
        return api.getHomeList(uid).b(Schedulers.b()).a(AndroidSchedulers.mainThread());
    }

    public z<ServiceResult<List<HomeRoom>>> loadMoreList(int skip, int type,String uid, int pageNum,int pageSize) {
        return api.loadMoreList(skip,type,uid,pageNum,pageSize).b(Schedulers.b()).a(AndroidSchedulers.mainThread());
    }


    /**
     * Each HomeModel instance builds its own Api through ApiFactory.
     */
    private final Api api = ApiFactory.create(Api.class);

    interface Api {
        @e("/home/v2/hotindex")
        z<ServiceResult<HotInfo>> getMainHotData(@q("uid") long uid,@q("pageNum") int pageNum, @q("pageSize") int pageSize);

        @e("/home/v2/tagindex")
        z<ServiceResult<List<HomeRoom>>> getMainDataByTab(@q("tagId") String tagId, @q("pageNum") String pageNum, @q("pageSize") String pageSize);

        /**
         * This path has no leading slash, unlike the others. Retrofit therefore resolves it
         * against the base URL's path instead of the host root.
         */
        @e("home/v2/newshow")
        z<ServiceResult<List<HomeRoom>>> getNewStarList(@q("pageNum") String pageNum, @q("pageSize") String pageSize);

        @e("/home/v2/homeV2")
        z<ServiceResult<List<HomeInfo>>> getHomeList(@q("uid") String uid);

        /**
         * 发现
         */
        @e("/home/v2/findByPermit")
        z<ServiceResult<List<HomeRoom>>> loadMoreList(@q("skip") int skip, @q("type") int type, @q("uid") String uid, @q("pageNum") int pageNum, @q("pageSize") int pageSize);

    }
}
