/*
 * Feed notification payload: uid, feed id, cover, nickname, text and a comment, mapped one to one
 * onto same-named data keys.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 动态通知：first 37，371/372 直接显示 msg，373/374 为评论（昵称 + 评论内容）。
 */
public class DynamicAttachment extends CustomAttachment {

    public long uid;
    public long feedStickId;
    public String coverUrl;
    public String nickname;
    public String msg;
    /** 评论内容（373/374） */
    public String comment;

    public DynamicAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("feedStickId", feedStickId);
        data.put("coverUrl", coverUrl);
        data.put("nickname", nickname);
        data.put("msg", msg);
        // comment is put even when null; fastjson's default serialization then leaves that key out
        // of the output.
        data.put("comment", comment);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        feedStickId = data.getLongValue("feedStickId");
        coverUrl = data.getString("coverUrl");
        nickname = data.getString("nickname");
        msg = data.getString("msg");
        // A message without a comment key leaves comment null.
        comment = data.getString("comment");
    }
}
