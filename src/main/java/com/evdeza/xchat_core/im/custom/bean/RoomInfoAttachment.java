/*
 * Sends a whole RoomInfo as the attachment data, with its properties placed directly in the data
 * object rather than nested under a key.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.room.bean.RoomInfo;

/**
 * 房间设置更新：first 20，201 礼物特效开关，202 音质。
 */
public class RoomInfoAttachment extends CustomAttachment {

    public RoomInfo roomInfo;

    public RoomInfoAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        return roomInfo == null ? new JSONObject() : (JSONObject) JSON.toJSON(roomInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // An empty object maps back to null, so a null roomInfo that was packed as {} comes back
        // as null.
        roomInfo = data.isEmpty() ? null : JSON.parseObject(data.toJSONString(), RoomInfo.class);
    }
}
