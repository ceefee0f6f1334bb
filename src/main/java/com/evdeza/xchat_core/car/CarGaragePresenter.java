/*
 * Loads the current user's garage cars through the shared car model and turns the result into
 * exactly one view callback: the list, an empty-garage notice, or a failure with a message. The
 * request is composed with bindUntilEvent(DESTROY), which ties it to the presenter's lifecycle.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.star.libcommon.base.PresenterEvent;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;

import java.util.List;

/**
 * @功能描述：我的车库管理器
 */
public class CarGaragePresenter extends BaseMvpPresenter<ICarGarageView> {

    //网络请求接口
    private ICarModel mCarModel;

    public CarGaragePresenter() {
        // Takes the process-wide singleton, so every presenter shares one model and its Api proxy.
        mCarModel = CarModel.get();
    }


    //请求我的车辆
    public void getData() {
        mCarModel.getMyCars()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe((carInfoServiceResult, throwable) -> {
                    // Every error lands here, including the zero-uid error from getMyCars, and the
                    // view gets only the fixed network message, not the original throwable.
                    if (throwable != null) {
                        getMvpView().onGetMyCarsFail(new Throwable("网络异常，请稍后重试！"));
                    } else {
                        if (carInfoServiceResult != null && carInfoServiceResult.isSuccess()) {
                            List<CarInfo> carInfos = carInfoServiceResult.getData();
                            // A successful reply with an empty car list goes to onNoCars, not to
                            // the failure callback.
                            if (CollectionUtils.isEmpty(carInfos)) {
                                getMvpView().onNoCars();
                            } else {
                                getMvpView().onGetMyCarsSuccess(carInfos);
                            }
                        } else if (carInfoServiceResult != null && !carInfoServiceResult.isSuccess()) {
                            // The server answered but flagged failure, and the view sees its code
                            // in the message; for example, code 1404 yields "错误码：1404".
                            getMvpView().onGetMyCarsFail(new Throwable("错误码：" + carInfoServiceResult.getCode()));
                        } else {
                            // Reached only when there is neither a throwable nor a result.
                            getMvpView().onGetMyCarsFail(new Throwable("未知错误"));
                        }
                    }
                });
    }
}
