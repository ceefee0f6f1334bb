/*
 * Fetches shop car pages through the shared car model and reports each outcome to ICarShopView.
 * getData always loads page "1", and loadMore loads a page number the caller supplies; both ask
 * for ONE_TIME_COUNT items. The presenter keeps no page counter, so the view must track which page
 * to request next. The two paths treat an empty list differently: on the first page it is reported
 * as a failure, on later pages as the end of the list.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @功能描述：车辆商店管理器
 */
public class CarShopPresenter extends BaseMvpPresenter<ICarShopView> {

    //网络请求接口
    private ICarModel mCarModel;

    public CarShopPresenter() {
        mCarModel = CarModel.get();
    }

    //请求商店车辆
    public void getData() {
        // With ONE_TIME_COUNT at 30, the request is page "1" with pageSize "30".
        mCarModel.getStoreCars("1", String.valueOf(CarModel.ONE_TIME_COUNT))
                .subscribe((carInfoServiceResult, throwable) -> {
                    if (throwable != null) {
                        getMvpView().onGetCarInfosFail(new Throwable("网络异常，请稍后重试！"));
                    } else {
                        if (carInfoServiceResult != null && carInfoServiceResult.isSuccess()) {
                            List<CarInfo> carInfos = carInfoServiceResult.getData();
                            if (!CollectionUtils.isEmpty(carInfos)) {
                                getMvpView().onGetCarInfosSuccess(carInfos);
                            } else {
                                // An empty first page reaches the view with the same network
                                // message as a transport error.
                                getMvpView().onGetCarInfosFail(new Throwable("网络异常，请稍后重试！"));
                            }
                        } else if (carInfoServiceResult != null && !carInfoServiceResult.isSuccess()) {
                            getMvpView().onGetCarInfosFail(new Throwable("错误码：" + carInfoServiceResult.getCode()));
                        } else {
                            getMvpView().onGetCarInfosFail(new Throwable("未知错误"));
                        }
                    }
                });
    }

    //加载更多车辆
    public void loadMore(int page) {
        mCarModel.getStoreCars(String.valueOf(page), String.valueOf(CarModel.ONE_TIME_COUNT))
                .delaySubscription(1000, TimeUnit.MILLISECONDS)
                .subscribe((carInfoServiceResult, throwable) -> {
                    if (throwable != null) {
                        getMvpView().onGetMoreCarInfosFail(new Throwable("网络异常，请稍后重试！"));
                    } else {
                        if (carInfoServiceResult != null && carInfoServiceResult.isSuccess()) {
                            List<CarInfo> carInfos = carInfoServiceResult.getData();
                            if (!CollectionUtils.isEmpty(carInfos)) {
                                getMvpView().onGetMoreCarInfosSuccess(carInfos);
                            } else {
                                // An empty later page means the list is exhausted, not that the
                                // request failed, so the view can stop paging.
                                getMvpView().onGetMoreCarInfosEnd();

                            }
                        } else if (carInfoServiceResult != null && !carInfoServiceResult.isSuccess()) {
                            // Carries the server's error code in the message, in the same format
                            // as the garage presenter.
                            getMvpView().onGetMoreCarInfosFail(new Throwable("错误码：" + carInfoServiceResult.getCode()));
                        } else {
                            getMvpView().onGetMoreCarInfosFail(new Throwable("未知错误"));
                        }
                    }
                });
    }
}
