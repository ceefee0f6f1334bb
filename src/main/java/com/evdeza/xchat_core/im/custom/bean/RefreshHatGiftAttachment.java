/*
 * Asks receivers to refresh one mic user's hat gift; the payload is only that user's uid.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 麦上用户帽子礼物刷新：first 30 / second 302，uid 为需要刷新的麦上用户。
 */
public class RefreshHatGiftAttachment extends CustomAttachment {

    public long uid;

    public RefreshHatGiftAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing uid key reads as 0.
        uid = data.getLongValue("uid");
    }
}
