/*
 * Callbacks raised by LinkedCoreImpl; each method name must match the string it passes to
 * notifyClients.
 */
package com.evdeza.xchat_core.linked;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface ILinkedCoreClient extends ICoreClient {
    void onLinkedInfoUpdate(LinkedInfo data);

    void onLinkedInfoUpdateNotLogin();
}
