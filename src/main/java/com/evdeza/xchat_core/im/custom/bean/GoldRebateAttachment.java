/*
 * Gold rebate notice whose only payload is the msg text, copied to and from data.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 金币返利提示：以文本消息样式展示 msg。
 */
public class GoldRebateAttachment extends CustomAttachment {

    public String msg;

    public GoldRebateAttachment(int first, int second) {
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
