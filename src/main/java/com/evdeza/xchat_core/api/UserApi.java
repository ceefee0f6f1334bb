/*
 * Static helpers for user-related backend requests: dress-up wall, mic hat gifts, user info, gift
 * wall, dynamic lists and sticker info. Each one takes an observable from ApiManage's shared
 * service instance and subscribes and unsubscribes on the io scheduler. It delivers results on the
 * Android main thread and passes the chain and callback to BaseMvpModel's execute or
 * canCancleExecute. Only the methods that return a Disposable give the caller a handle to cancel,
 * and the class keeps no state of its own.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.car.UserDressUpInfoBean;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.feed.bean.Dynamics;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.user.bean.GiftWallInfo;
import com.evdeza.xchat_core.user.bean.MicUserHatGiftBean;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 把所有的用户相关的操作都放到该类
 */
public class UserApi extends BaseMvpModel {
    /**
     * All four arguments go to the service unchanged; keep the returned Disposable, since
     * disposing it is how the caller cancels this request.
     */
    public static Disposable getUserDressUpWall(String userId, String price, int position, boolean isRefresh, ResultCallback<List<UserDressUpInfoBean>> callback) {
        return canCancleExecute(
                ApiManage.getServiceInstance().getUserDressUpWall(userId, price, position, isRefresh)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()), callback);
    }

    /**
     * The whole uids list goes out as one batched request instead of one call per user.
     */
    public static Disposable getUserMicHatGift(List<String> uids, ResultCallback<List<MicUserHatGiftBean>> callback) {
        return canCancleExecute(
                ApiManage.getServiceInstance().getUserMicHatGift(uids)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()), callback);
    }

    /**
     * 获取用户信息
     */
    public static void getUsersInfo(List<String> uids, ResultCallback<List<UserInfo>> callback) {
        // Uses execute rather than canCancleExecute, so nothing is returned and the caller has no
        // handle to cancel this request.
        execute(ApiManage.getServiceInstance().getUsersInfo(uids)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()), callback);
    }

    /**
     * searchUid and type pass straight through to the service's getUserGiftWall; only this
     * wrapper's name differs in case.
     */
    public static Disposable getuserGiftWall(String searchUid, String type, ResultCallback<List<GiftWallInfo>> callback) {
        return canCancleExecute(
                ApiManage.getServiceInstance().getUserGiftWall(searchUid, type)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()), callback);
    }

    /**
     * Differs from requestOtherDynamicList only in the service endpoint it calls; the arguments
     * and the Dynamics result are the same.
     */
    public static Disposable requestDynamicList(long uid, int dynamicType, int page, ResultCallback<Dynamics> callback) {
        return canCancleExecute(ApiManage.getServiceInstance().requestDynamicList(uid, dynamicType, page)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()), callback);
    }

    /**
     * Same arguments, threading and Dynamics result as requestDynamicList, but sent to the
     * service's requestOtherDynamicList endpoint.
     */
    public static Disposable requestOtherDynamicList(long uid, int dynamicType, int page, ResultCallback<Dynamics> callback) {
        return canCancleExecute(ApiManage.getServiceInstance().requestOtherDynamicList(uid, dynamicType, page)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()), callback);
    }

    /**
     * The result arrives as a single Dynamic, not as a Dynamics page like the two list calls
     * above.
     */
    public static Disposable requestStickerInfo(long uid, ResultCallback<Dynamic> callback) {
        return canCancleExecute(ApiManage.getServiceInstance().requestStickerInfo(uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()), callback);
    }
}
