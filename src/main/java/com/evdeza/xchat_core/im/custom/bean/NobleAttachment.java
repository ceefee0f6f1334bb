/*
 * Noble message payload: user uid, nick, text and an optional nested NobleInfo.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.noble.NobleInfo;

/**
 * 贵族消息：first 14（141 进房，142/143 房间内展示，144/145/147 系统通知）；first 40 为 PK 房切换/活动。
 */
public class NobleAttachment extends CustomAttachment {

    public long uid;
    public String nick;
    public String msg;
    public NobleInfo nobleInfo;

    public NobleAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("nick", nick);
        data.put("msg", msg);
        // nobleInfo is left out when null, and on parse a missing key sets it back to null.
        if (nobleInfo != null) {
            data.put("nobleInfo", JSON.toJSON(nobleInfo));
        }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Shared by codes 14 and 40, so the same fields are read whatever the second code is.
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        msg = data.getString("msg");
        JSONObject noble = data.getJSONObject("nobleInfo");
        nobleInfo = noble == null ? null : JSON.parseObject(noble.toJSONString(), NobleInfo.class);
    }
}
