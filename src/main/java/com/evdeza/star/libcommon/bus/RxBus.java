/*
 * Process-wide event bus around a serialized PublishProcessor, reached through three accessors
 * that all return the same instance. Subscribers see only events posted after they subscribe,
 * filtered by type with ofType, so an event of a subtype also reaches subscribers of its
 * supertypes.
 */
package com.evdeza.star.libcommon.bus;

import android.util.Log;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * 基于 PublishProcessor 的事件总线：post 发出的事件按类型交给订阅者(在 post 的线程上)。
 */
public class RxBus {
    private static final String TAG = "RxBus";

    private static final RxBus INSTANCE = new RxBus();

    /**
     * toSerialized lets post be called from several threads at once without interleaving
     * deliveries.
     */
    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    /**
     * 发送事件
     */
    public static void post(Object event) {
        // Null events are dropped because RxJava does not accept null values.
        if (event != null) {
            INSTANCE.bus.onNext(event);
        }
    }

    /**
     * 只接收 eventType 类型的事件
     */
    public <T> Flowable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    /**
     * 订阅 eventType 类型的事件，订阅加入 disposable，随它一起取消
     */
    public static <T> Disposable subscribe(Class<T> eventType, CompositeDisposable disposable, Consumer<T> consumer) {
        // A consumer that throws ends only its own subscription, with the error logged; other
        // subscribers keep receiving events.
        Disposable d = INSTANCE.toObservable(eventType).subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "event consumer failed", throwable);
            }
        });
        if (disposable != null) {
            disposable.add(d);
        }
        return d;
    }

    public static <T> Disposable register(Class<T> eventType, CompositeDisposable disposable, Consumer<T> consumer) {
        return subscribe(eventType, disposable, consumer);
    }
}
