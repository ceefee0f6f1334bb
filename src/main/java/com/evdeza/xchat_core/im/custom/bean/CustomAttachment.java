/*
 * Base of all custom message attachments: it holds the two type codes and builds the outer
 * envelope in toJson, while subclasses override packData and parseData for the data part only.
 * Codes are set by the constructor first, then fromJson hands the data object to parseData.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件的基类。
 * 消息体格式: {"first": 一级类型, "second": 二级类型, "data": {子类自己的字段}}，
 * 子类只负责 packData / parseData 中 data 部分的读写。
 */
public class CustomAttachment implements MsgAttachment {

    public int mFirst;
    public int mSecond;

    public CustomAttachment() {
    }

    public CustomAttachment(int first, int second) {
        this.mFirst = first;
        this.mSecond = second;
    }

    public int getFirst() {
        return mFirst;
    }

    public void setFirst(int first) {
        this.mFirst = first;
    }

    public int getSecond() {
        return mSecond;
    }

    public void setSecond(int second) {
        this.mSecond = second;
    }

    /**
     * 是否允许在房间公屏展示；需要等级限制的消息由子类覆盖。
     */
    public boolean isAllowShowMessage() {
        return true;
    }

    /**
     * 由解析器调用：先写入类型，再交给子类解析 data。
     */
    public void fromJson(JSONObject data) {
        // A null data object leaves subclass fields at their defaults; the parser passes an empty
        // object instead, so parseData still runs there.
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("first", mFirst);
        object.put("second", mSecond);
        JSONObject data = packData();
        // The base packData returns null, so a plain instance serializes with only first and
        // second keys and no data key.
        if (data != null) {
            object.put("data", data);
        }
        return object.toJSONString();
    }

    protected JSONObject packData() {
        return null;
    }

    protected void parseData(JSONObject data) {
    }
}
