package com.evdeza.xchat_core.room.model;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.RoomContributeDataInfo;

import io.reactivex.z;

import retrofit2.a.e;
import retrofit2.a.q;

public class RoomContributeListModel extends BaseMvpModel {

    private Api api;

    public RoomContributeListModel() {
        api = ApiFactory.create(Api.class);
    }

    /**
     * The instance is created only when get() first touches this nested class, and JVM class
     * initialization makes that single creation thread-safe.
     */
    private static class RoomContributeListModelHolder {
        public static RoomContributeListModel instance = new RoomContributeListModel();
    }

    public static RoomContributeListModel get() {
        return RoomContributeListModelHolder.instance;
    }

    public z<ServiceResult<RoomContributeDataInfo>> getRankingSummary() {
        // The room uid is read from the current room when this method is called, not when the
        // result is subscribed to.
        long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        return api.getRankingSummary(String.valueOf(roomUid)).a(new Transformer());
    }

    public z<ServiceResult<RoomContributeDataInfo>> getSingleRoomRanking(int page, String type) {
        long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        // Page size is fixed at 10. Page and type pass through unchanged.
        return api.getSingleRoomContributeRanking(String.valueOf(roomUid), page,10, type);
    }

    /**
     * These paths start with a slash, so they resolve from the host root. The RoomSettingService
     * paths have no slash and resolve under the base URL path.
     */
    interface Api {
        /**
         * 获取房间排行汇总信息
         */
        @e("/room/rankings/summary")
        z<ServiceResult<RoomContributeDataInfo>> getRankingSummary(@q("roomUid") String roomUid);

        /**
         * 获取单个房间的排行信息
         */
        @e("/room/rankings")
        z<ServiceResult<RoomContributeDataInfo>> getSingleRoomContributeRanking(@q("roomUid") String uid, @q("page") int page, @q("pageSize") int pageSize, @q("type") String type);
    }


}
