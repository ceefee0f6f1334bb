/*
 * Plain public-field holder that pairs a user id string with that user's list of hat gift image
 * URLs.
 */
package com.evdeza.xchat_core.user.bean;

import java.util.List;

/**
 * 麦上用户头顶的礼物（帽子）图片
 */
public class MicUserHatGiftBean {
    public String userId;
    public List<String> hatGiftList;
}
