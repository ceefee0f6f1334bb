/*
 * Gift send animation payload: sender uid, an array of target uids and an optional GiftInfo; the
 * getter returns an empty array in place of null.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.gift.GiftInfo;

/**
 * 送礼动画消息：first 30 / second 301，送礼人 uid，收礼人 to[]，礼物信息 gift。
 */
public class GiftSendAttachment extends CustomAttachment {

    private long uid;
    private long[] to;
    private GiftInfo gift;

    public GiftSendAttachment(int first, int second) {
        super(first, second);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long[] getTo() {
        // Returns a fresh empty array for null, so callers can loop without a null check.
        return to == null ? new long[0] : to;
    }

    public void setTo(long[] to) {
        this.to = to;
    }

    public GiftInfo getGift() {
        return gift;
    }

    public void setGift(GiftInfo gift) {
        this.gift = gift;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        JSONArray array = new JSONArray();
        // Reads through getTo, so a null to is written as an empty array.
        for (long target : getTo()) {
            array.add(target);
        }
        data.put("to", array);
        // gift is left out entirely when null.
        if (gift != null) {
            data.put("gift", JSON.toJSON(gift));
        }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        JSONArray array = data.getJSONArray("to");
        // The array length follows the JSON array, or 0 when to is missing; for example [5,9]
        // gives to of length 2 holding 5 and 9.
        to = new long[array == null ? 0 : array.size()];
        for (int i = 0; i < to.length; i++) {
            to[i] = array.getLongValue(i);
        }
        JSONObject giftObject = data.getJSONObject("gift");
        // A missing gift key sets gift to null.
        gift = giftObject == null ? null : JSON.parseObject(giftObject.toJSONString(), GiftInfo.class);
    }
}
