// Stand-in for the NetEase IM UI kit (never published): the name shown for a session.
package com.netease.nim.uikit.business.uinfo;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public final class UserInfoHelper {
    private UserInfoHelper() {
    }

    /** "我的电脑" for a chat with oneself, else the contact's profile name (or the account). */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P && id != null && id.equals(NimUIKitImpl.getAccount())) {
            return "我的电脑";
        }
        return NimUserInfoCache.getInstance().getUserDisplayName(id);
    }
}
