/*
 * Tracks whether the NIM SDK is syncing data after login. registerLoginSyncDataStatus attaches or
 * detaches one shared observer. That observer sets isSyncingData on BEGIN_SYNC and clears it on
 * SYNC_COMPLETED; any other status leaves the flag unchanged.
 */
package com.evdeza.xchat_core;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginSyncStatus;

/**
 * 云信登录后的数据同步状态：同步期间 isSyncingData 为 true（此时收到的消息不处理）
 */
public class LoginSyncDataStatusObserver {
    private static volatile LoginSyncDataStatusObserver instance;

    public static LoginSyncDataStatusObserver getInstance() {
        if (instance == null) {
            synchronized (LoginSyncDataStatusObserver.class) {
                if (instance == null) {
                    instance = new LoginSyncDataStatusObserver();
                }
            }
        }
        return instance;
    }

    /**
     * volatile so that a read on any thread sees the latest write.
     */
    public volatile boolean isSyncingData;

    private final Observer<LoginSyncStatus> loginSyncStatusObserver = status -> {
        if (status == LoginSyncStatus.BEGIN_SYNC) {
            isSyncingData = true;
        } else if (status == LoginSyncStatus.SYNC_COMPLETED) {
            isSyncingData = false;
        }
    };

    /**
     * 在云信登录前调用，开始（或停止）监听同步状态
     */
    public void registerLoginSyncDataStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(loginSyncStatusObserver, register);
        // Unregistering also clears the flag, so a sync cut off before SYNC_COMPLETED does not
        // leave it stuck at true.
        if (!register) {
            isSyncingData = false;
        }
    }
}
