/*
 * Red packet message whose data is the whole RedPacketInfoV2; there is no setter, so the info is
 * set only by parseData.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.redpacket.bean.RedPacketInfoV2;

/**
 * 红包消息：first 11。
 */
public class RedPacketAttachment extends CustomAttachment {

    private RedPacketInfoV2 redPacketInfo;

    public RedPacketAttachment(int first, int second) {
        super(first, second);
    }

    public RedPacketInfoV2 getRedPacketInfo() {
        return redPacketInfo;
    }

    @Override
    protected JSONObject packData() {
        // Sends an empty object when nothing has been parsed.
        return redPacketInfo == null ? new JSONObject() : (JSONObject) JSON.toJSON(redPacketInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        redPacketInfo = JSON.parseObject(data.toJSONString(), RedPacketInfoV2.class);
    }
}
