// Stand-in for the NetEase IM SDK (not served; NetEase's servers can't be reached): IM login and logout
// for this device. The account and token are those the app's own server issued at its login; a login
// without both fails with 302 (wrong account or token), as the SDK answers.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    private int kickedClientType;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        AuthServiceObserver observer = NIMClient.getService(AuthServiceObserver.class);
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            setStatus(observer, StatusCode.PWD_ERROR);
            setStatus(observer, StatusCode.UNLOGIN);
            return NimFuture.fail(302);
        }
        String previous = NimCore.account;
        if (previous != null && !previous.equals(info.getAccount())) {
            logout();
        }
        setStatus(observer, StatusCode.LOGINING);
        NimCore.account = info.getAccount();
        setStatus(observer, StatusCode.SYNCING);
        observer.loginSync.fire(LoginSyncStatus.BEGIN_SYNC);
        observer.loginSync.fire(LoginSyncStatus.SYNC_COMPLETED);
        setStatus(observer, StatusCode.LOGINED);
        return NimFuture.success(info);
    }

    public void logout() {
        if (NimCore.account == null) {
            return;
        }
        com.netease.nimlib.sdk.chatroom.ChatRoomService rooms =
                NIMClient.getService(com.netease.nimlib.sdk.chatroom.ChatRoomService.class);
        rooms.exitAll();
        NimCore.account = null;
        setStatus(NIMClient.getService(AuthServiceObserver.class), StatusCode.UNLOGIN);
    }

    /** Client type of the device that kicked this one out (0: none). */
    public int getKickedClientType() {
        return kickedClientType;
    }

    private static void setStatus(AuthServiceObserver observer, StatusCode code) {
        NimCore.status = code;
        observer.onlineStatus.fire(code);
    }
}
