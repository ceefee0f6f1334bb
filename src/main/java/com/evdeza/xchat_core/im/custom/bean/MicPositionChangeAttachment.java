/*
 * Mic seat change payload: the changed seat index plus a list of GetMicsResponse entries, one per
 * seat, bound with fastjson.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端麦位变化通知：first 38，381 上麦 / 382 下麦 / 383 锁麦禁麦；list 为全部麦位，micPosition 为变化的麦位。
 */
public class MicPositionChangeAttachment extends CustomAttachment {

    public int micPosition;
    public List<GetMicsResponse> list;

    public MicPositionChangeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("micPosition", micPosition);
        // A null list is written as an empty array.
        data.put("list", JSON.toJSON(list == null ? new ArrayList<>() : list));
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        micPosition = data.getIntValue("micPosition");
        JSONArray array = data.getJSONArray("list");
        // A missing list gives an empty list rather than null; otherwise each element is bound to
        // GetMicsResponse.
        list = array == null ? new ArrayList<>() : JSON.parseArray(array.toJSONString(), GetMicsResponse.class);
    }
}
