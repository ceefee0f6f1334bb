/*
 * Receives the Boolean result of a reconnect run. On false it tells MessageDispatcher listeners
 * that the socket is disconnected; on true it only logs.
 */
package com.evdeza.websocket;

import com.evdeza.websocket.listener.MessageDispatcher;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

/**
 * 重连结果：连不上时通知监听者已断开
 */
class ConnectConsumer implements Consumer<Boolean> {
    final WebSocketClient client;

    ConnectConsumer(WebSocketClient client) {
        this.client = client;
    }

    @Override
    public void accept(Boolean connected) {
        Logger.t("WebSocketClient").v("websocket重连结果: " + connected);
        if (!connected) {
            MessageDispatcher.getInstance().notifyDisconnect();
        }
    }
}
