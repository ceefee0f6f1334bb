/*
 * Static shortcuts that delegate straight to RxBus, so there is no second bus: events posted here
 * reach RxBus subscribers and the reverse.
 */
package com.evdeza.star.libcommon.event;

import com.evdeza.star.libcommon.bus.RxBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 事件的收发，走同一条 {@link RxBus}，与 RxBus.post / RxBus.subscribe 互通。
 */
public class EventHelper {

    public static void post(Object event) {
        RxBus.post(event);
    }

    public static <T> Disposable subscribe(Class<T> eventType, CompositeDisposable disposable, Consumer<T> consumer) {
        return RxBus.subscribe(eventType, disposable, consumer);
    }
}
