/*
 * Lazily created shared repository that sends a car or a head wear item as a gift to another user.
 * sendGift chooses the request from its arguments and adds the current uid and the getTicket value
 * from the auth core. It then passes the reply through RxHelper, with errors also handed to an
 * ErrorConsumer. When there is nothing to send, it returns a Single that fails at once.
 */
package com.evdeza.star.shop;

import com.evdeza.star.base.BaseModel;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.car.CarModel;
import com.evdeza.xchat_core.decoration.Api;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class CarRepository extends BaseModel {
    private static CarRepository instance;
    private Api api;

    public CarRepository() {
        api = ApiFactory.create(Api.class);
    }

    public static CarRepository get() {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (CarModel.class) {
                if (instance == null)
                    instance = new CarRepository();
            }
        }
        return instance;
    }

    public Single<String> sendGift(boolean filterBundle, HeadWearInfo selectHeadWear, CarInfo selectCar, String targetUid) {
        // A car is sent only when filterBundle is true. Otherwise the head wear is tried, so with
        // both items selected and filterBundle false, the head wear is sent.
        if (filterBundle && selectCar != null) {//赠送座驾
            return api.sendCar(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "",
                    selectCar.getCarId() + "", targetUid, CoreManager2.getCore(IAuthCore.class).getTicket())
                    .compose(RxHelper.singleMainResult(true)).doOnError(new ErrorConsumer(true));
        } else if (selectHeadWear != null) {
            return api.sendHeadWear(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "",
                    selectHeadWear.getHeadwearId() + "", targetUid,
                    CoreManager2.getCore(IAuthCore.class).getTicket())
                    .compose(RxHelper.singleMainResult(true)).doOnError(new ErrorConsumer(true));
        } else {
            // Neither item is chosen, so subscribers get an error right away and no request is
            // made.
            return Single.create(new SingleOnSubscribe<String>() {
                @Override
                public void subscribe(SingleEmitter<String> emitter) throws Exception {
                    emitter.onError(new Throwable("数据为空"));
                }
            });
        }
    }
}
