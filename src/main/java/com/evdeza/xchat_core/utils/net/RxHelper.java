/*
 * Static factories for SingleTransformers used with compose. handleSchedulers only moves work to
 * io and results to main. singleMainResult also unpacks a ServiceResult, turning a null result, a
 * failed code or missing data into typed errors. Because observeOn comes after the flatMap, those
 * errors reach subscribers on the main thread as well.
 */
package com.evdeza.xchat_core.utils.net;

import com.evdeza.xchat_core.bean.response.ServiceResult;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx 的常用变换：线程切换、拆出 ServiceResult 的 data
 */
public class RxHelper {

    /**
     * io 线程请求，主线程回调
     */
    public static <T> SingleTransformer<T, T> handleSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> SingleTransformer<ServiceResult<T>, T> singleMainResult() {
        // Same as singleMainResult(false), so null data is reported as an error.
        return singleMainResult(false);
    }

    /**
     * 拆出 data 并切到主线程。失败的 code 变成 ServerException（2103 余额不足为 BalanceNotEnoughExeption）。
     *
     * @param emptyDataOk 只关心成功与否的接口（data 可能为空）传 true：data 为空时发出空字符串；
     *                    传 false 时 data 为空算失败
     */
    @SuppressWarnings("unchecked")
    public static <T> SingleTransformer<ServiceResult<T>, T> singleMainResult(boolean emptyDataOk) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(result -> {
                    if (result == null) {
                        // Code -1 marks a null response object rather than a code sent by the
                        // server.
                        return Single.<T>error(new ServerException(-1, "数据异常"));
                    }
                    if (!result.isSuccess()) {
                        // Checked before the generic case, so code 2103 becomes
                        // BalanceNotEnoughExeption, whose message ErrorConsumer also shows to the
                        // user.
                        if (result.getCode() == BalanceNotEnoughExeption.CODE) {
                            return Single.<T>error(new BalanceNotEnoughExeption(result.getErrorMessage()));
                        }
                        return Single.<T>error(new ServerException(result.getCode(), result.getErrorMessage()));
                    }
                    if (result.getData() == null) {
                        if (emptyDataOk) {
                            // The empty string is cast to T unchecked. Only callers whose T is
                            // String or Object should pass true, or a ClassCastException surfaces
                            // where the value is used.
                            return Single.just((T) "");
                        }
                        // Reuses the result's own code, paired with a fixed empty-data message.
                        return Single.<T>error(new ServerException(result.getCode(), "数据为空"));
                    }
                    return Single.just(result.getData());
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
