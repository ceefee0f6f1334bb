/*
 * On subscribe, this blocks the subscribing thread. Up to 20 times, it emits true and completes if
 * client.connected is set; otherwise it calls open and sleeps 3 seconds, about 60 seconds in all.
 * It ends by emitting the final connected state.
 */
package com.evdeza.websocket;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 重连：每 3 秒 open 一次，直到连上（发出 true）、被取消或试满 20 次（发出 false）
 */
class ConnectSource implements ObservableOnSubscribe<Boolean> {
    private static final int MAX_TRIES = 20;
    private static final long INTERVAL_MS = 3000;

    final WebSocketClient client;

    ConnectSource(WebSocketClient client) {
        this.client = client;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        // isDisposed is checked on each round, so disposing stops further open calls. The thread
        // sleeps here, so subscribe on a background scheduler.
        for (int i = 0; i < MAX_TRIES && !emitter.isDisposed(); i++) {
            if (client.connected) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            // The result of open is read on the next round's connected check, after the sleep.
            client.open();
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the run without emitting or completing.
                return;
            }
        }
        if (!emitter.isDisposed()) {
            // A connection made by the last open still shows up here as true.
            emitter.onNext(client.connected);
            emitter.onComplete();
        }
    }
}
