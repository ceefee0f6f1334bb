/*
 * Carries a room notice as a list of message segments under the msgList key, serialized with
 * fastjson on pack and rebuilt as RoomMessageInfo objects on parse.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.bean.RoomMessageInfo;

import java.util.List;

/**
 * 房间公告更新：first 31 / second 311，公告文本在 msgList 第一项。
 */
public class RoomNoticeAttachment extends CustomAttachment {

    public List<RoomMessageInfo> msgList;

    public RoomNoticeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msgList", JSON.toJSON(msgList));
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        JSONArray array = data.getJSONArray("msgList");
        // A missing msgList key leaves the list null rather than empty, so readers must check for
        // null.
        msgList = array == null ? null : JSON.parseArray(array.toJSONString(), RoomMessageInfo.class);
    }
}
