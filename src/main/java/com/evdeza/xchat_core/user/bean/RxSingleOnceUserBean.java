/*
 * Bundles a mic user's profile and hat gifts so that one emission carries both. The fields are
 * public and stay null until assigned.
 */
package com.evdeza.xchat_core.user.bean;

import com.evdeza.xchat_core.room.bean.MicUserInfoBean;

/**
 * 一次取回的上麦用户资料和他的帽子礼物
 */
public class RxSingleOnceUserBean {
    public MicUserInfoBean micUserInfoBean;
    public MicUserHatGiftBean micUserHatGiftBean;
}
