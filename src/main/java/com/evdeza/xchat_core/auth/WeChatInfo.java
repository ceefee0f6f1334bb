/*
 * Plain public-field holder filled by JSON parsing; userInfo stays null when the response omits
 * it.
 */
package com.evdeza.xchat_core.auth;

/**
 * api/wechat/userInfo 返回的微信授权信息
 */
public class WeChatInfo {
    public String openid;
    public String unionid;
    public UserInfo userInfo;

    public static class UserInfo {
        public String nickname;
        /** 1 男 2 女 */
        public int sex;
        public String headimgurl;
    }
}
