/*
 * Base for core implementations. The constructor registers each instance with CoreManager as a
 * client, so its annotated methods receive events, and the helpers expose the global app context
 * and forward notifications.
 */
package com.evdeza.xchat_framework.coremanager;

import android.content.Context;

import com.evdeza.xchat_framework.util.config.BasicConfig;

/**
 * core 实现的基类：创建时把自己登记为客户端，使 core 上 @CoreEvent / @CoreClientEvent
 * 标注的方法能收到其它 core 的事件。
 */
public abstract class BaseCore implements Core {

    public BaseCore() {
        CoreManager.addClient(this);
    }

    /**
     * Returns null until BasicConfig.setAppContext has run.
     */
    protected Context getContext() {
        return BasicConfig.INSTANCE.getAppContext();
    }

    protected void notifyClients(Class<?> coreClientClass, String methodName, Object... args) {
        CoreManager.notifyClients(coreClientClass, methodName, args);
    }
}
