/*
 * Lottery activity message whose only payload is the msg text.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 抽奖活动消息，点击打开抽奖活动页。
 */
public class LotteryAttachment extends CustomAttachment {

    public String msg;

    public LotteryAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msg", msg);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing msg key reads as null.
        msg = data.getString("msg");
    }
}
