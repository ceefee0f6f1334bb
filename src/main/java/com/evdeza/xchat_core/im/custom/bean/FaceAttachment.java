/*
 * Room face message carrying the sender uid and a list of face results, stored under a nested key
 * also named data inside the outer data object.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.room.face.FaceReceiveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间表情消息：first 9，携带一次发送的表情结果列表。
 */
public class FaceAttachment extends CustomAttachment {

    private long uid;
    private List<FaceReceiveInfo> faceReceiveInfos;

    public FaceAttachment(int first, int second) {
        super(first, second);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<FaceReceiveInfo> getFaceReceiveInfos() {
        return faceReceiveInfos;
    }

    public void setFaceReceiveInfos(List<FaceReceiveInfo> faceReceiveInfos) {
        this.faceReceiveInfos = faceReceiveInfos;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        // A null list is written as an empty array, so the nested key is present in every packed
        // message.
        data.put("data", JSON.toJSON(faceReceiveInfos == null ? new ArrayList<>() : faceReceiveInfos));
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        JSONArray array = data.getJSONArray("data");
        // A missing array gives an empty list rather than null; otherwise each element is bound to
        // FaceReceiveInfo through a JSON string round trip.
        faceReceiveInfos = array == null ? new ArrayList<>() : JSON.parseArray(array.toJSONString(), FaceReceiveInfo.class);
    }
}
