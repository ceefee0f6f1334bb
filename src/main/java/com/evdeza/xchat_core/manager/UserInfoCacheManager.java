/*
 * Keeps the latest user profile per uid in a ConcurrentHashMap inside one eagerly created
 * instance. Getters only read the map. updateUserInfo stores a profile and, when it belongs to the
 * logged-in user, notifies IUserClient listeners through onCurrentUserInfoUpdate.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存中的用户资料缓存（服务器取回的最新资料）
 */
public class UserInfoCacheManager {
    private static final UserInfoCacheManager INSTANCE = new UserInfoCacheManager();

    private final Map<Long, UserInfo> userInfoMap = new ConcurrentHashMap<>();

    public static UserInfoCacheManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo(long uid) {
        return userInfoMap.get(uid);
    }

    public UserInfo getHttpCacheUserInfo(String uid) {
        try {
            // String uids are parsed to long, and a non-numeric value such as "abc" returns null,
            // the same as a cache miss.
            return getUserInfo(Long.parseLong(uid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 存入新资料；是当前登录用户时通知 onCurrentUserInfoUpdate
     */
    public void updateUserInfo(UserInfo userInfo) {
        // Null profiles and uids of 0 or below are ignored; they are neither cached nor announced.
        if (userInfo == null || userInfo.getUid() <= 0) {
            return;
        }
        userInfoMap.put(userInfo.getUid(), userInfo);
        IAuthCore authCore = CoreManager.getCore(IAuthCore.class);
        // With no auth core registered, the profile is still cached but nobody is notified.
        if (authCore != null && authCore.getCurrentUid() == userInfo.getUid()) {
            CoreManager.notifyClients(IUserClient.class, "onCurrentUserInfoUpdate", userInfo);
        }
    }

    public void remove(long uid) {
        userInfoMap.remove(uid);
    }

    public void clear() {
        userInfoMap.clear();
    }
}
