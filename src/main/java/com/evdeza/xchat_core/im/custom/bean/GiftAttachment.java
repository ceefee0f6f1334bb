/*
 * Single gift message whose data is the whole GiftReceiveInfo; the uid string is not packed itself
 * and is derived from that info on parse.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.gift.GiftReceiveInfo;

/**
 * 礼物消息：first 3（31 单人礼物），data 为收礼信息。
 */
public class GiftAttachment extends CustomAttachment {

    private String uid;
    private GiftReceiveInfo giftReceiveInfo;

    public GiftAttachment(int first, int second) {
        super(first, second);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public GiftReceiveInfo getGiftReceiveInfo() {
        return giftReceiveInfo;
    }

    public void setGiftReceiveInfo(GiftReceiveInfo giftReceiveInfo) {
        this.giftReceiveInfo = giftReceiveInfo;
    }

    @Override
    protected JSONObject packData() {
        // Without info an empty object is sent, so a uid given only through setUid never reaches
        // the packed JSON.
        return giftReceiveInfo == null ? new JSONObject() : (JSONObject) JSON.toJSON(giftReceiveInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        giftReceiveInfo = JSON.parseObject(data.toJSONString(), GiftReceiveInfo.class);
        if (giftReceiveInfo != null) {
            // Example: a receive info with uid 1001 sets uid to the string 1001; if binding yields
            // null, uid keeps its previous value.
            uid = String.valueOf(giftReceiveInfo.getUid());
        }
    }
}
