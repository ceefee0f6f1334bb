/*
 * onUpload carries the uploaded file's url; onUploadFail carries no reason.
 */
package com.evdeza.xchat_core.file;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IFileCoreClient extends ICoreClient {
    void onUpload(String url);

    void onUploadFail();
}
