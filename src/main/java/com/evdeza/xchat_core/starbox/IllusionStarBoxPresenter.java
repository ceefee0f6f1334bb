/*
 * Follows the same flow as the gold box presenter, but for IIllusionStarBoxView. openBox,
 * requestConfig and requestKey each issue one network call and forward a successful result to the
 * view if one is attached, with the config taken from the V2 endpoint. openBox tracks its progress
 * in a single int field that isSummoning, summonFaile and summonSuccess compare against.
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
public class IllusionStarBoxPresenter extends BaseMvpPresenter<IIllusionStarBoxView> {

    public IllusionStarBoxPresenter() {
        requestOpenBoxApiResult = -1;
    }

    /**
     * Status of the latest openBox: -1 for pending or never started, 0 for failed, 1 for
     * succeeded. A new openBox overwrites the outcome of any earlier one.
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
        requestOpenBoxApiResult = -1;
        // For example, openTip = true passes 0 and openTip = false passes 1. A successful result
        // reaches the subscriber only after a one-second delay.
        Disposable disposable = ApiManage.getServiceInstance().openBox(boxType, autoBuyKey, uid, roomId, 1, !openTip ? 1 : 0, totalNum)
                .compose(bindToLifecycle())
                .delay(1L, TimeUnit.SECONDS)
                .compose(RxHelper.singleMainResult())
                .doOnError(new ErrorConsumer(true) {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // Runs after the base ErrorConsumer handling and marks the open as failed.
                        requestOpenBoxApiResult = 0;
                    }
                })
                .subscribe(openBoxResult -> {
                    if (getMvpView() != null) {
                        getMvpView().openBoxSuccess(openBoxResult);
                    }
                    requestOpenBoxApiResult = 1;
                });
        return disposable;
    }

    public void requestConfig() {
        // Uses the V2 config endpoint. Results reach the view only while one is attached.
        ApiManage.getStarBoxConfigV2(new ResultCallback<StarBoxConfigBean>() {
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
        // Bound to the lifecycle. Errors go to ErrorConsumer, and the view hears only about
        // success.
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
