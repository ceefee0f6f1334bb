/*
 * Payload for a received gifted decoration: giver uid and nick, prop id, name and type, and a
 * text, copied field by field between the object and data.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 收到别人赠送的装扮：first 35 / second 353。propType 1 为座驾，其余为头饰。
 */
public class DecorationReceivedAttachment extends CustomAttachment {

    public long uid;
    public String nick;
    public int propId;
    public String propName;
    public int propType;
    public String msg;

    public DecorationReceivedAttachment(int first, int second) {
        super(first, second);
    }

    /**
     * Only propType 1 counts as a car, so a missing type, read as 0, is treated as not a car.
     */
    public boolean isCar() {
        return propType == 1;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("nick", nick);
        data.put("propId", propId);
        data.put("propName", propName);
        data.put("propType", propType);
        data.put("msg", msg);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        // Numeric fields such as propId and propType read 0 when absent; string fields read null.
        propId = data.getIntValue("propId");
        propName = data.getString("propName");
        propType = data.getIntValue("propType");
        msg = data.getString("msg");
    }
}
