/*
 * Multi-target gift message whose data is the whole nested MultiGiftReceiveInfo, bound with
 * fastjson in both directions.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.gift.GiftInfo;

import java.util.List;

import lombok.Data;

/**
 * 多人礼物消息：first 12，一次送给麦上多位用户。
 */
public class MultiGiftAttachment extends CustomAttachment {

    private MultiGiftReceiveInfo multiGiftReceiveInfo;

    public MultiGiftAttachment(int first, int second) {
        super(first, second);
    }

    public MultiGiftReceiveInfo getMultiGiftReceiveInfo() {
        return multiGiftReceiveInfo;
    }

    public void setMultiGiftReceiveInfo(MultiGiftReceiveInfo multiGiftReceiveInfo) {
        this.multiGiftReceiveInfo = multiGiftReceiveInfo;
    }

    @Override
    protected JSONObject packData() {
        // An empty object is sent when no info is set.
        return multiGiftReceiveInfo == null ? new JSONObject() : (JSONObject) JSON.toJSON(multiGiftReceiveInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Keys in data must match the nested class's field names, such as targetUids for the
        // receiver list.
        multiGiftReceiveInfo = JSON.parseObject(data.toJSONString(), MultiGiftReceiveInfo.class);
    }

    /**
     * 多人收礼信息：送礼人、礼物与全部收礼人。
     */
    @Data
    public static class MultiGiftReceiveInfo {
        private long uid;
        private String nick;
        private String avatar;
        private int giftId;
        private int giftNum;
        private List<Long> targetUids;
        private GiftInfo giftInfo;
    }
}
