/*
 * Listener methods for sticker deletion and room sharing results. They are dispatched by method
 * name, so renaming one breaks delivery.
 */
package com.evdeza.xchat_core.share;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IShareCoreClient extends ICoreClient {
    void onDeleteSticker(int id);

    void onDeleteStickerFail(String error);

    void onShareRoom();

    void onShareRoomCancel();

    void onShareRoomFail();
}
