/*
 * Carries a PapaSysMsgInfo as the payload of a custom attachment whose first type code is 23. Both
 * directions convert through a Gson JSON string.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.evdeza.xchat_core.msg.sys.PapaSysMsgInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 系统消息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SysMsgAttachment extends CustomAttachment {

    private PapaSysMsgInfo papaSysMsgInfo;

    public SysMsgAttachment(int subType) {
        super(23, subType);
    }

    @Override
    protected JSONObject packData() {
        Gson gson = new Gson();
        String msg= gson.toJson(papaSysMsgInfo);
        // Gson writes the text and fastjson parses it, so the keys are whatever names Gson
        // produces for PapaSysMsgInfo.
        return JSON.parseObject( msg);
    }

    @Override
    protected void parseData(JSONObject data) {
        Gson gson = new Gson();
        papaSysMsgInfo = gson.fromJson(data.toJSONString(), PapaSysMsgInfo.class);

    }
}
