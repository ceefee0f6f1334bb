/*
 * Drives the gold star box screen by opening boxes, loading the box config and loading key info.
 * Each is one network call, and its result goes to the attached IGoldStarBoxView when one is
 * present. openBox also keeps a three-valued status that the summon query methods read, so callers
 * can poll it while a request is in flight.
 */
package com.evdeza.xchat_core.starbox;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.KeyInfo;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 宝箱的Presenter
 */
public class GoldStarBoxPresenter extends BaseMvpPresenter<IGoldStarBoxView> {

    public GoldStarBoxPresenter() {
        requestOpenBoxApiResult = -1;
    }

    /**
     * Holds -1 while an open request is pending, which is also the initial value, 0 after it
     * failed and 1 after it succeeded.
     */
    private int requestOpenBoxApiResult;

    /**
     * 是否在召唤中
     */
    public boolean isSummoning() {
        return requestOpenBoxApiResult == -1;
    }

    /**
     * 是否开宝箱失败
     */
    public boolean summonFaile() {
        return requestOpenBoxApiResult == 0;
    }

    /**
     * 是否开宝箱成功
     */
    public boolean summonSuccess() {
        return requestOpenBoxApiResult == 1;
    }


    /**
     * 开宝箱
     */
    public Disposable openBox(int boxType, boolean autoBuyKey, long uid, long roomId, boolean openTip, int totalNum) {
        // Reset before each request, so isSummoning reports true until this call finishes.
        requestOpenBoxApiResult = -1;
        // openTip is inverted: false sends 1 and true sends 0. A successful result is held back
        // one second before RxHelper.singleMainResult processes it.
        Disposable disposable = ApiManage.getServiceInstance().openBox(boxType, autoBuyKey, uid, roomId, 1, !openTip ? 1 : 0, totalNum)
                .compose(bindToLifecycle())
                .delay(1L, TimeUnit.SECONDS)
                .compose(RxHelper.singleMainResult())
                .doOnError(new ErrorConsumer(true) {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        requestOpenBoxApiResult = 0;
                    }
                })
                .subscribe(openBoxResult -> {
                    // The view may already be detached, hence the null check. The status is set to
                    // 1 either way.
                    if (getMvpView() != null) {
                        getMvpView().openBoxSuccess(openBoxResult);
                    }
                    requestOpenBoxApiResult = 1;
                });
        return disposable;
    }

    /**
     * Callback-based rather than Rx, so this call is not bound to the lifecycle. Both outcomes are
     * dropped when no view is attached.
     */
    public void requestConfig() {
        ApiManage.getStarBoxConfig(new ResultCallback<StarBoxConfigBean>() {
            @Override
            public void onFail(int code, String msg) {
                if (getMvpView() != null) {
                    getMvpView().requestConfigFaile(code, msg);
                }
            }

            @Override
            public void onSuccess(StarBoxConfigBean starBoxConfigBean) {
                if (getMvpView() != null) {
                    getMvpView().requestConfigSuccess(starBoxConfigBean);
                }
            }
        });
    }

    /**
     * 获取钥匙
     */
    public void requestKey(long uid, int box) {
        ApiManage.getServiceInstance().getKeyInfo(uid, 1, box)
                .compose(bindToLifecycle())
                .compose(RxHelper.<KeyInfo>singleMainResult(true))
                .doOnError(new ErrorConsumer())
                .subscribe(keyInfo -> {
                    if (getMvpView() != null) {
                        getMvpView().requestKeySuccess(keyInfo);
                    }
                });
    }
}
