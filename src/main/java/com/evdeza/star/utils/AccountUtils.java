/*
 * Both methods end the session with the same IAuthCore.logout() call obtained through
 * CoreManager2.
 */
package com.evdeza.star.utils;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * 退出登录。IAuthCore.logout 会通知 IAuthClient.onLogout，主页面据此回到登录页。
 */
public class AccountUtils {

    /**
     * Used for a user-initiated sign-out.
     */
    public static void logout() {
        CoreManager2.getCore(IAuthCore.class).logout();
    }

    /**
     * 被踢下线时清除登录状态
     */
    public static void clearLoginState() {
        // Performs the same logout call as logout(); the name signals its use in the
        // kicked-offline case.
        CoreManager2.getCore(IAuthCore.class).logout();
    }
}
