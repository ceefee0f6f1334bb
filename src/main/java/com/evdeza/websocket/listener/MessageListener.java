/*
 * Callback contract that MessageDispatcher invokes on each registered listener for every socket
 * event.
 */
package com.evdeza.websocket.listener;

import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;

/**
 * 长连接的事件：连上（或已连上时再次 open）、断开、收到消息。回调可能不在主线程。
 */
public interface MessageListener {
    void onPing();

    void onDisconnect();

    void onMessage(BaseMsgBean baseMsgBean);
}
