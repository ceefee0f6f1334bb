/*
 * Carries an auction's state in a custom message, converting the whole AuctionInfo to and from the
 * data object through fastjson.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;

/**
 * 竞拍消息：first 1，second 11 开始 / 12 结束 / 13 出价更新。
 */
public class AuctionAttachment extends CustomAttachment {

    private AuctionInfo auctionInfo;

    public AuctionAttachment(int first, int second) {
        super(first, second);
    }

    public AuctionInfo getAuctionInfo() {
        return auctionInfo;
    }

    public void setAuctionInfo(AuctionInfo auctionInfo) {
        this.auctionInfo = auctionInfo;
    }

    @Override
    protected JSONObject packData() {
        // With no auction set, an empty object is returned instead of null, so toJson still writes
        // a data key.
        return auctionInfo == null ? new JSONObject() : (JSONObject) JSON.toJSON(auctionInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Round-trips through a JSON string to bind the data object's keys onto AuctionInfo
        // fields.
        auctionInfo = JSON.parseObject(data.toJSONString(), AuctionInfo.class);
    }
}
