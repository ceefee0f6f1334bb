// Stand-in for the NetEase IM SDK (not served): progress of the data sync that follows a login.
package com.netease.nimlib.sdk.auth;

public enum LoginSyncStatus {
    NO_BEGIN, BEGIN_SYNC, SYNC_COMPLETED
}
