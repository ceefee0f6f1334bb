/*
 * Fetches contribution-ranking data for the room the user is currently in, as reactive Singles. A
 * shared instance creates the Api once. Each request reads the current room's uid from
 * AvRoomDataManager, sends it as a string and runs the reply through the shared Transformer.
 */
package com.evdeza.xchat_core.room.model;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.RoomContributeDataInfo;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class RoomContributeListModel extends BaseMvpModel {

    private Api api;

    public RoomContributeListModel() {
        api = ApiFactory.create(Api.class);
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the shared instance, only when
     * get() first touches it.
     */
    private static class RoomContributeListModelHolder {
        public static RoomContributeListModel instance = new RoomContributeListModel();
    }

    public static RoomContributeListModel get() {
        return RoomContributeListModelHolder.instance;
    }

    public Single<ServiceResult<RoomContributeDataInfo>> getRankingSummary() {
        // Requires mCurrentRoomInfo to be set; the uid is read at call time, so the request
        // targets whichever room is current at that moment.
        long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        return api.getRankingSummary(String.valueOf(roomUid)).compose(new Transformer());
    }

    public Single<ServiceResult<RoomContributeDataInfo>> getSingleRoomRanking(int page, String type) {
        long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        // The page and type are passed through unchanged, while pageSize is always 10.
        return api.getSingleRoomContributeRanking(String.valueOf(roomUid), page,10, type).compose(new Transformer());
    }

    /**
     * These paths start with a slash, so Retrofit resolves them from the host root rather than
     * under the base URL's path.
     */
    interface Api {
        /**
         * 获取房间排行汇总信息
         */
        @GET("/room/rankings/summary")
        Single<ServiceResult<RoomContributeDataInfo>> getRankingSummary(@Query("roomUid") String roomUid);

        /**
         * 获取单个房间的排行信息
         */
        @GET("/room/rankings")
        Single<ServiceResult<RoomContributeDataInfo>> getSingleRoomContributeRanking(@Query("roomUid") String uid, @Query("page") int page, @Query("pageSize") int pageSize, @Query("type") String type);
    }


}
