/*
 * Loads the car decorations for the signed-in user through ShoppingModel and passes them to the
 * attached CarView. The uid is read from the auth core on every call rather than stored. Both
 * callbacks check for an attached view first, so a reply that arrives after detach is dropped
 * without error.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.CarView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

/**
 * 座驾列表：decorationType 0 商城在售，1 我的座驾
 */
public class CarPresent extends BaseMvpPresenter<CarView> {

    private ShoppingModel model;

    public CarPresent() {
        model = new ShoppingModel();
    }

    public void requestCarList(int decorationType) {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Only decorationType varies between calls. The car classify constant fixes the category,
        // so both list types return cars.
        model.requestDecorationList(myUid, Decoration.CLASSIFY_CAR, decorationType)
                .subscribe(new OldHttpObserver<ServiceResult<List<Decoration>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<Decoration>> result) {
                        if (getMvpView() != null) {
                            getMvpView().requestCarListSuccess(result.getData());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            getMvpView().requestCarListFail();
                        }
                    }
                });
    }
}
