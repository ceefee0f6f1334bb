/*
 * Followed-user live notice carrying the host uid and nick, with accessors and a direct field
 * mapping to data.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 关注的人开播通知：first 6，uid 为开播房主。
 */
public class OpenRoomNotiAttachment extends CustomAttachment {

    private long uid;
    private String nick;

    public OpenRoomNotiAttachment(int first, int second) {
        super(first, second);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("nick", nick);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // uid reads 0 and nick null when their keys are absent.
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
    }
}
