/*
 * Custom attachment that reads a uid, a target, feed and comment ids, and three text fields when
 * parsing. When packing, it writes only uid.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

public class VerifyAttachment extends CustomAttachment{

    public long uid;
    public long target;
    public long feedStickId;
    public long commentId;
    public String msg;
    public String coverUrl;
    public String nickname;


    public VerifyAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        // Only uid is serialized; the other fields are filled in only by parseData.
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        // Fields are read only for a non-null payload; otherwise they keep their current values
        // after the parent's parse.
        if (data != null) {
            uid = data.getLongValue("uid");
            target = data.getLongValue("target");
            feedStickId = data.getLongValue("feedStickId");
            commentId = data.getLongValue("commentId");
            msg = data.getString("msg");
            coverUrl = data.getString("coverUrl");
            nickname = data.getString("nickname");
        }
    }
}
