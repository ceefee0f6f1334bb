/*
 * Adapter usable as both an RxJava SingleObserver and an Observer. It keeps the Disposable from
 * onSubscribe so that dispose can cancel the request, and it turns every error into a RequestError
 * for onFail. onSuccess serves both interfaces, so with an Observable it runs once per item.
 */
package com.evdeza.xchat_core;

import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ResponseData;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * 旧式的请求回调：成功给出数据，失败统一转成 RequestError
 */
public abstract class OldHttpObserver<T> implements SingleObserver<T>, Observer<T> {

    private Disposable disposable;

    public abstract void onSuccess(T data);

    public abstract void onFail(RequestError error);

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        onFail(toRequestError(e));
    }

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * An existing RequestError passes through unchanged. For an HTTP error, the status code and
     * raw error body are kept; an unreadable body becomes an empty array, so a 500 with an
     * unreadable body gives ResponseData(500, empty).
     */
    public static RequestError toRequestError(Throwable e) {
        if (e instanceof RequestError) {
            return (RequestError) e;
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            byte[] body = new byte[0];
            try {
                ResponseBody errorBody = httpException.response() == null ? null : httpException.response().errorBody();
                if (errorBody != null) {
                    body = errorBody.bytes();
                }
            } catch (Exception ignore) {
            }
            return new RequestError(e.getMessage(), new ResponseData(httpException.code(), body), e);
        }
        return new RequestError(e);
    }
}
