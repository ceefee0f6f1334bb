/*
 * Entry effect payload naming the entering user by uid and nick, plus the animation URL to play.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 进场特效：first 34 / second 341，svgaUrl 为进场（座驾/卡片）动画。
 */
public class MemberInAttachment extends CustomAttachment {

    public long uid;
    public String nick;
    public String svgaUrl;

    public MemberInAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("nick", nick);
        data.put("svgaUrl", svgaUrl);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // uid reads 0 when absent and the strings read null, so a message without svgaUrl carries
        // no animation.
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        svgaUrl = data.getString("svgaUrl");
    }
}
