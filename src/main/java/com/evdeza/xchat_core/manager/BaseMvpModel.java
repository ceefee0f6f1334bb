/*
 * Adapts RxJava streams of ServiceResult for models. One path subscribes and routes success,
 * server failure and thrown errors to a ResultCallback. The other offers operator functions that
 * unwrap the data or turn a failure into a Throwable whose message can be shown to the user. IO
 * exceptions become the fixed network message; other thrown errors take their text from
 * OldHttpObserver.toRequestError.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * Model 的基类：把 ServiceResult 请求交给回调，或拆成 data / 出错
 */
public class BaseMvpModel {
    private static final String NET_ERROR = "网络异常，请稍后重试";

    /**
     * 发起请求，结果交给 callback（不可取消）
     */
    public static <T> void execute(Observable<ServiceResult<T>> observable, ResultCallback<T> callback) {
        // The Disposable is dropped, so this request cannot be cancelled and runs until its stream
        // ends.
        canCancleExecute(observable, callback);
    }

    /**
     * 发起请求，结果交给 callback，返回的 Disposable 可用来取消
     */
    public static <T> Disposable canCancleExecute(Observable<ServiceResult<T>> observable, ResultCallback<T> callback) {
        // Subscribes at once even when the callback is null; the request still runs and its
        // outcome is ignored.
        return observable.subscribe(result -> {
            if (callback == null) {
                return;
            }
            if (result != null && result.isSuccess()) {
                callback.onSuccess(result.getData());
            } else if (result != null) {
                callback.onFail(result.getCode(), result.getErrorMessage());
            } else {
                callback.onFail(-1, NET_ERROR);
            }
        }, throwable -> {
            if (callback != null) {
                RequestError error = OldHttpObserver.toRequestError(throwable);
                // The code comes from the server response carried by the error when there is one,
                // otherwise -1. The message is the network text for an IOException and the
                // converted error text for anything else.
                int code = error.responseData != null ? error.responseData.getResult().getCode() : -1;
                callback.onFail(code, throwable instanceof IOException ? NET_ERROR : error.getErrorStr());
            }
        });
    }

    /**
     * 网络层异常转成可给用户看的错误（Single）
     */
    public static <T> Function<Throwable, SingleSource<T>> getSingleCommonExceptionFunction() {
        // The original throwable is kept as the cause, so its stack trace survives the rewrap.
        return throwable -> Single.error(new Throwable(errorMessage(throwable), throwable));
    }

    /**
     * 拆出 ServiceResult 的 data；不成功时以服务器的 message 出错（Single）
     */
    public static <T> Function<ServiceResult<T>, SingleSource<T>> getSingleFunction() {
        return result -> {
            if (result == null) {
                return Single.error(new Throwable(NET_ERROR));
            }
            if (!result.isSuccess()) {
                return Single.error(new Throwable(result.getErrorMessage()));
            }
            // A successful result with null data still fails with the empty-data message, so
            // downstream operators receive only non-null data.
            if (result.getData() == null) {
                return Single.error(new Throwable("数据为空"));
            }
            return Single.just(result.getData());
        };
    }

    /**
     * 网络层异常转成可给用户看的错误（Observable）
     */
    public static <T> Function<Throwable, ObservableSource<T>> getCommonExceptionFunction() {
        return throwable -> Observable.error(new Throwable(errorMessage(throwable), throwable));
    }

    /**
     * 拆出 ServiceResult 的 data；不成功时以服务器的 message 出错（Observable）
     */
    public static <T> Function<ServiceResult<T>, ObservableSource<T>> getFunction() {
        return result -> {
            if (result == null) {
                return Observable.error(new Throwable(NET_ERROR));
            }
            if (!result.isSuccess()) {
                return Observable.error(new Throwable(result.getErrorMessage()));
            }
            if (result.getData() == null) {
                return Observable.error(new Throwable("数据为空"));
            }
            return Observable.just(result.getData());
        };
    }

    /**
     * Both exception functions share this, so the Single and Observable paths produce the same
     * message for the same error.
     */
    private static String errorMessage(Throwable throwable) {
        if (throwable instanceof IOException) {
            return NET_ERROR;
        }
        return OldHttpObserver.toRequestError(throwable).getErrorStr();
    }

    /**
     * 子类 model 里 compose(new Transformer<>()) 用的线程切换（io 请求，主线程回调）
     */
    public static class Transformer<T> extends com.evdeza.xchat_core.utils.Transformer<T> {
    }
}
