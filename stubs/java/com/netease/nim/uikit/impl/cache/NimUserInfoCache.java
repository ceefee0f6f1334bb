// Stand-in for the NetEase IM UI kit (never published): IM profiles for the kit's lists, read from the
// SDK's UserService and fetched when missing.
package com.netease.nim.uikit.impl.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;

public class NimUserInfoCache {
    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : NIMClient.getService(UserService.class).getUserInfo(account);
    }

    public String getUserDisplayName(String account) {
        NimUserInfo info = getUserInfo(account);
        return info != null && info.getName() != null ? info.getName() : account;
    }

    /** Fetches one profile; the callback gets it (or the failure) on the main thread. */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                        if (callback == null) {
                            return;
                        }
                        if (exception != null) {
                            callback.onException(exception);
                        } else if (code != 200 || result == null || result.isEmpty()) {
                            callback.onFailed(code);
                        } else {
                            callback.onSuccess(result.get(0));
                        }
                    }
                });
    }

    /** Loads the profiles of the given accounts into the cache. */
    public void buildCache(List<String> accounts) {
        if (!accounts.isEmpty()) {
            NIMClient.getService(UserService.class).fetchUserInfo(accounts);
        }
    }
}
