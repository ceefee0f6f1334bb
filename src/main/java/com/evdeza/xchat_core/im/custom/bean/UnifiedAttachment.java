/*
 * Carries a sender uid and a list of RoomMessageInfo segments. Several first/second codes share
 * this one class, so only the codes given to the constructor tell those messages apart.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.bean.RoomMessageInfo;

import java.util.List;

/**
 * 通用图文消息（文字/图片片段列表）：27/273 全服横幅，28 房间公屏，29/291 魅力值变化。
 */
public class UnifiedAttachment extends CustomAttachment {

    public long uid;
    public List<RoomMessageInfo> msgList;

    public UnifiedAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("msgList", JSON.toJSON(msgList));
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        JSONArray array = data.getJSONArray("msgList");
        // A missing msgList yields null, not an empty list.
        msgList = array == null ? null : JSON.parseArray(array.toJSONString(), RoomMessageInfo.class);
    }
}
