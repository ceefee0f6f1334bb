/*
 * Static helpers for the game/hat endpoints. Each builds the RequestService call, runs it on the
 * IO scheduler, delivers results on the Android main thread, and passes the stream to
 * BaseMvpModel's execute with the caller's ResultCallback. Every method returns void, so the
 * caller cannot cancel any of these requests.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.room.bean.Fortune;
import com.evdeza.xchat_core.room.bean.KingRecord;
import com.evdeza.xchat_core.room.bean.Lottery;
import com.evdeza.xchat_core.room.bean.PopConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;

public class SeedBeanApi extends BaseMvpModel {

    /**
     * 我的豆豆
     */
    public static void requestMyBeans(long uid, ResultCallback<List<Lottery>> callback) {
        // Goes out as a POST with uid in the query string, and the callback gets a list of Lottery
        // records.
        Observable<ServiceResult<List<Lottery>>> observable = ApiManage.getServiceInstance().requestMyBeans(uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        execute(observable, callback);
    }

    /**
     * 星耀榜
     */
    public static void requestTodayKingList(final int page, final int pageSize, ResultCallback<KingRecord> callback) {
        // page and pageSize are forwarded unchanged, and the result is one KingRecord object
        // rather than a list.
        Observable<ServiceResult<KingRecord>> observable = ApiManage.getServiceInstance().requestTodayKingList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        execute(observable, callback);
    }

    /**
     * 弹窗配置
     */
    public static void requestPopConfig(ResultCallback<PopConfig> callback) {
        // Sends no parameters; the callback receives one PopConfig.
        Observable<ServiceResult<PopConfig>> observable = ApiManage.getServiceInstance().requestPopConfig()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        execute(observable, callback);
    }


    /**
     * The callback receives a single PodInfo for the given uid.
     */
    public static void findTradingGoods(long uid, ResultCallback<PodInfo> callback) {
        Observable<ServiceResult<PodInfo>> observable = ApiManage.getServiceInstance().findTradingGoods(uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        execute(observable, callback);
    }

    /**
     * No id is sent with this request, and the callback receives a list of Fortune.
     */
    public static void requestFortuneList(ResultCallback<List<Fortune>> callback) {
        Observable<ServiceResult<List<Fortune>>> observable = ApiManage.getServiceInstance().requestFortuneList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        execute(observable, callback);
    }
}
