/*
 * One transformer that works with both Single and Observable through compose. Subscription and
 * disposal run on the io scheduler, and every emission and error is delivered on the Android main
 * thread.
 */
package com.evdeza.xchat_core.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * io 线程请求、主线程回调的线程切换
 */
public class Transformer<T> implements SingleTransformer<T, T>, ObservableTransformer<T, T> {

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        // subscribeOn moves the upstream request onto io wherever it sits in the chain. observeOn
        // must come last, so that all downstream callbacks, including onError, land on the main
        // thread.
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // Same scheduling as the Single variant, applied to each item of an Observable.
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
