/*
 * Public-field entry; crownUrl is null when the JSON omits it.
 */
package com.evdeza.xchat_core.bean.response;

/**
 * 房间内某个用户的魅力值，crownUrl 为魅力榜皇冠图
 */
public class RoomCharmResponse {
    public long uid;
    public int charisma;
    public String crownUrl;
}
