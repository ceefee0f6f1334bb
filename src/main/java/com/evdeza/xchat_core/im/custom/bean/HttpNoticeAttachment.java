/*
 * Payload is a single key string, written to and read from data under the same name.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 通知客户端通过 http 拉取房间消息：first 32 / second 321，key 为请求 id。
 */
public class HttpNoticeAttachment extends CustomAttachment {

    public String key;

    public HttpNoticeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("key", key);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // key is null when absent, so there is then no request id to fetch with.
        key = data.getString("key");
    }
}
