package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

/** Test helper: the IM stand-in reports an online-status change, as the SDK does when another device signs in. */
public final class OnlineStatus {
    private OnlineStatus() {
    }

    public static void report(StatusCode code) {
        NIMClient.getService(AuthServiceObserver.class).onlineStatus.fire(code);
    }
}
