/*
 * Callbacks CarShopPresenter calls: success or failure for the first page, and success, failure or
 * end of list for later pages.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.star.libcommon.base.MvpView;

import java.util.List;

/**
 * @功能描述：车辆商店接口
 */
public interface ICarShopView extends MvpView {

    /**
     * 获取商店车辆成功
     */
    void onGetCarInfosSuccess(List<CarInfo> carInfos);

    /**
     * Receives transport errors, server error codes and an empty first page alike.
     */
    void onGetCarInfosFail(Throwable throwable);

    /**
     * 加载更多车辆成功
     */
    void onGetMoreCarInfosSuccess(List<CarInfo> carInfos);

    void onGetMoreCarInfosFail(Throwable throwable);

    /**
     * 没有更多车辆
     */
    void onGetMoreCarInfosEnd();
}
