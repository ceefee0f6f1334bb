/*
 * Client with a single event; renaming the method breaks dispatch, because notifyClients looks the
 * method up by name.
 */
package com.evdeza.xchat_core.common;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface ICommonClient extends ICoreClient {
    void onRecieveNeedRefreshWebView();
}
