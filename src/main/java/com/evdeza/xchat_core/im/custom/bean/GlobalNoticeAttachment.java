/*
 * Server-wide gift notice payload: sender and receiver uid, nick and avatar, action, gift, count
 * text, message, level, room id and effect URL. Each field maps to a same-named data key in both
 * directions, and Lombok generates accessors and equality.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.gift.GiftInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 全服礼物公告：first 27 / second 271。level > 1 显示“去围观”，level >= 3 播放全屏特效 fullUrl。
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GlobalNoticeAttachment extends CustomAttachment {

    private long fromUid;
    private String fromNick;
    private String fromAvatar;
    private long targetUid;
    private String targetNick;
    private String targetAvatar;
    private String action;
    private GiftInfo gift;
    /** 数量，可能是 "x10"、"1314" 之类的文本 */
    private String num;
    private String msg;
    private int level;
    private long roomId;
    private String fullUrl;

    public GlobalNoticeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("fromUid", fromUid);
        data.put("fromNick", fromNick);
        data.put("fromAvatar", fromAvatar);
        data.put("targetUid", targetUid);
        data.put("targetNick", targetNick);
        data.put("targetAvatar", targetAvatar);
        data.put("action", action);
        // The gift object is written only when set; on parse a missing gift key sets it to null.
        if (gift != null) {
            data.put("gift", JSON.toJSON(gift));
        }
        // num stays a string, so formatted values such as x10 pass through unchanged.
        data.put("num", num);
        data.put("msg", msg);
        // A missing level key reads as 0, which is below both display thresholds in the class
        // comment.
        data.put("level", level);
        data.put("roomId", roomId);
        data.put("fullUrl", fullUrl);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        fromUid = data.getLongValue("fromUid");
        fromNick = data.getString("fromNick");
        fromAvatar = data.getString("fromAvatar");
        targetUid = data.getLongValue("targetUid");
        targetNick = data.getString("targetNick");
        targetAvatar = data.getString("targetAvatar");
        action = data.getString("action");
        // Binding goes through a JSON string round trip into GiftInfo.
        JSONObject giftObject = data.getJSONObject("gift");
        gift = giftObject == null ? null : JSON.parseObject(giftObject.toJSONString(), GiftInfo.class);
        num = data.getString("num");
        msg = data.getString("msg");
        level = data.getIntValue("level");
        // roomId reads 0 when absent.
        roomId = data.getLongValue("roomId");
        fullUrl = data.getString("fullUrl");
    }
}
