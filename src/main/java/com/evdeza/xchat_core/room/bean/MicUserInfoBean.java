/*
 * Display data for a user on a mic seat, with a gender check and an account comparison against
 * userId.
 */
package com.evdeza.xchat_core.room.bean;

import java.util.Objects;

/**
 * 麦上用户的展示信息（从 http 拉取的用户资料中取出）
 */
public class MicUserInfoBean {

    public String userId;
    public String nickName;
    public String avatar;
    public int gender;
    /** 头饰 */
    public String headwear;
    /** 座驾 */
    public String carUrl;

    /**
     * 只有 gender 为 1 才算男生
     */
    public boolean isMan() {
        return gender == 1;
    }

    /**
     * Returns false for a null account even when userId is also null, which Objects.equals alone
     * would treat as a match.
     */
    public boolean isSameAccount(String account) {
        return account != null && Objects.equals(userId, account);
    }
}
