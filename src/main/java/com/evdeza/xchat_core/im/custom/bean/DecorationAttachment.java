/*
 * Decoration reminder whose only payload is the msg text, written to and read from data unchanged.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 装扮提醒：first 36，361 即将过期，362 已过期。
 */
public class DecorationAttachment extends CustomAttachment {

    public String msg;

    public DecorationAttachment(int first, int second) {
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
