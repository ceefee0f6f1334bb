/*
 * Custom attachment whose five fields round-trip through a JSONObject. packData writes them under
 * keys equal to the field names, and parseData reads the same keys back. first and second go to
 * CustomAttachment unchanged.
 */
package com.evdeza.xchat_core.bean.attachmsg;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;

/**
 * 麦序消息：first 8（81 邀请上麦，82 踢下麦）/ 18（181 踢出房间，182 拉黑）。
 * uid 为被操作的人、micPosition 为麦位，handleUid / handleNick 为操作的人，targetNick 为被操作人的昵称。
 */
public class RoomQueueMsgAttachment extends CustomAttachment {
    public String uid;
    public int micPosition;
    public long handleUid;
    public String handleNick;
    public String targetNick;

    public RoomQueueMsgAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("micPosition", micPosition);
        data.put("handleUid", handleUid);
        data.put("handleNick", handleNick);
        data.put("targetNick", targetNick);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        // For a missing key, getIntValue and getLongValue give 0 and getString gives null, so a
        // partial payload still parses.
        micPosition = data.getIntValue("micPosition");
        handleUid = data.getLongValue("handleUid");
        handleNick = data.getString("handleNick");
        targetNick = data.getString("targetNick");
    }
}
