/*
 * Process-wide fan-out of socket events through a lazily created singleton that holds the listener
 * list. Each notify method calls the matching callback on every registered listener, in
 * registration order, on the caller's thread.
 */
package com.evdeza.websocket.listener;

import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把长连接的事件分发给登记的 MessageListener
 */
public class MessageDispatcher {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Copy-on-write lets a callback add or remove listeners, itself included, while a notify loop
     * runs; the loop keeps the snapshot it started with.
     */
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(MessageListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public void notifyPing() {
        for (MessageListener listener : listeners) {
            listener.onPing();
        }
    }

    public void notifyDisconnect() {
        for (MessageListener listener : listeners) {
            listener.onDisconnect();
        }
    }

    public void notifyMessage(BaseMsgBean message) {
        for (MessageListener listener : listeners) {
            listener.onMessage(message);
        }
    }
}
