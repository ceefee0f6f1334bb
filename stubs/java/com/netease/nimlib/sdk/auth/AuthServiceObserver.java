// Stand-in for the NetEase IM SDK (not served): login state observers (online status, login sync).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
    final NimCore.Observers<StatusCode> onlineStatus = new NimCore.Observers<>();
    final NimCore.Observers<LoginSyncStatus> loginSync = new NimCore.Observers<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        onlineStatus.register(observer, register);
    }

    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        loginSync.register(observer, register);
    }
}
