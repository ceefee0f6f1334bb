/*
 * Mount-related message payload: user uid, nick, effect address and a text, flattened field by
 * field into the data object.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 座驾消息：first 15，159 为座驾进房，其余为系统提示（msg）。
 */
public class CarAttachment extends CustomAttachment {

    public long uid;
    public String nick;
    /** 座驾特效地址 */
    public String effect;
    public String msg;

    public CarAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("nick", nick);
        data.put("effect", effect);
        data.put("msg", msg);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getLongValue yields 0 when uid is missing, while the string getters yield null.
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        effect = data.getString("effect");
        msg = data.getString("msg");
    }
}
