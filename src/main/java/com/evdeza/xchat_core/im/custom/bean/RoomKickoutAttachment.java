/*
 * Carries the uid and room id of a kick-out as two long fields; parseData reads them with
 * getLongValue, so a missing key comes back as 0 instead of failing.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务端踢出房间：first 38 / second 384。
 */
public class RoomKickoutAttachment extends CustomAttachment {

    public long uid;
    public long roomId;

    public RoomKickoutAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("roomId", roomId);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        roomId = data.getLongValue("roomId");
    }
}
