/*
 * Carries a box-opening prize broadcast as a custom attachment. packData writes the six fields
 * into a JSON object under keys that match the field names, and parseData reads the same keys
 * back, so the two methods must change together whenever a field is added.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.gift.GiftInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 开宝箱中奖广播：first 27 / second 272（房间内为 26）。
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RoomBoxPrizeAttachment extends CustomAttachment {

    private long uid;
    private String nick;
    private long roomId;
    private String openBoxName;
    private GiftInfo gift;
    private int prizeNum;

    public RoomBoxPrizeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("nick", nick);
        data.put("roomId", roomId);
        data.put("openBoxName", openBoxName);
        // The gift key is left out when there is no gift, and parseData turns a missing gift key
        // back into null.
        if (gift != null) {
            data.put("gift", JSON.toJSON(gift));
        }
        data.put("prizeNum", prizeNum);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        roomId = data.getLongValue("roomId");
        openBoxName = data.getString("openBoxName");
        JSONObject giftObject = data.getJSONObject("gift");
        gift = giftObject == null ? null : JSON.parseObject(giftObject.toJSONString(), GiftInfo.class);
        prizeNum = data.getIntValue("prizeNum");
    }
}
