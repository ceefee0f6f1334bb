/*
 * Runs the home-screen requests: the banner list, the room index, rooms by category and a room's
 * online users. Each method gets the shared RequestService from ApiManage, subscribes and
 * unsubscribes on the io scheduler and observes on the Android main thread. It then hands the
 * stream and callback to the inherited execute helper, and no method here returns a Disposable.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.RankingEnterInfo;
import com.evdeza.xchat_core.home.bean.RoomIndex;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * <p> 首页相关的接口 </p>
 */

public class HomeApi extends BaseMvpModel {

    public static void requestDiscoverBanners(ResultCallback<List<RankingEnterInfo>> callback) {
        // The service method is getBannerList, which ApiManage exposes to callers as
        // requestDiscoverBanners.
        execute(ApiManage.getServiceInstance().getBannerList().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void requestHomeList(ResultCallback<RoomIndex> callback) {
        // Calls getRoomIndexConfig with no arguments, and the RoomIndex reaches the callback on
        // the main thread.
        execute(ApiManage.getServiceInstance().getRoomIndexConfig().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void requestCategoryList(String category, int page, int pageSize, ResultCallback<List<HomeRoom>> callback) {
        execute(ApiManage.getServiceInstance().getCategoryRooms(category, page, pageSize).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void requestUserOnlineUsers(long roomId, int page, int pageSize,
                                              ResultCallback<List<OnlineChatMember>> callback) {
        // roomId, page and pageSize go to getOnlineUsers in that order.
        execute(ApiManage.getServiceInstance().getOnlineUsers(roomId, page, pageSize).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

}
