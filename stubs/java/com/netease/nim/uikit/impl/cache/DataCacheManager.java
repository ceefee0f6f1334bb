// Stand-in for the NetEase IM UI kit (never published): fills the kit's caches after login — the
// profiles of this account and its friends.
package com.netease.nim.uikit.impl.cache;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.ArrayList;
import java.util.List;

public final class DataCacheManager {
    private DataCacheManager() {
    }

    public static void buildDataCacheAsync() {
        new Thread(DataCacheManager::buildDataCache, "nim-data-cache").start();
    }

    public static void buildDataCache() {
        List<String> accounts = new ArrayList<>(NIMClient.getService(FriendService.class).getFriendAccounts());
        if (NimUIKitImpl.getAccount() != null) {
            accounts.add(NimUIKitImpl.getAccount());
        }
        NimUserInfoCache.getInstance().buildCache(accounts);
    }
}
