/*
 * Immutable holder of a status code and raw body bytes; getBody decodes them as UTF-8 and
 * getResult parses that text with a new Gson on each call.
 */
package com.evdeza.xchat_core.bean.response;

import com.google.gson.Gson;

import java.nio.charset.Charset;

/**
 * 一次 HTTP 响应的原始数据（状态码 + 响应体），用于从错误响应体中取出服务器的 code/message
 */
public class ResponseData {
    public final int statusCode;
    public final byte[] data;

    public ResponseData(byte[] data) {
        // Leaves statusCode at 0.
        this(0, data);
    }

    public ResponseData(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public String getBody() {
        return data == null ? "" : new String(data, Charset.forName("UTF-8"));
    }

    /**
     * 把响应体按服务器统一格式解析，解析失败时返回一个空结果（code 为 0）
     */
    public ServiceResult getResult() {
        ServiceResult result = null;
        try {
            result = new Gson().fromJson(getBody(), ServiceResult.class);
        } catch (Exception ignore) {
        }
        // Gson returns null for empty text, so data == null gives "" and then an empty
        // ServiceResult.
        return result == null ? new ServiceResult() : result;
    }
}
