/*
 * Generic response wrapper whose code, message and data are filled by JSON parsing. isSuccess is
 * true only for code 200, so a default or unparsed instance, with code 0, counts as a failure.
 */
package com.evdeza.xchat_core.bean.response;

import java.io.Serializable;

/**
 * 服务器统一返回格式：{"code":200,"message":"...","data":...}
 */
public class ServiceResult<T> implements Serializable {
    public static final int SC_SUCCESS = 200;

    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == SC_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 失败时给界面显示的信息，服务器没有给出时用通用文案
     */
    public String getErrorMessage() {
        // An empty message is treated the same as a missing one.
        return message == null || message.isEmpty() ? "网络异常，请稍后重试" : message;
    }

    /**
     * 同 getErrorMessage，给只要错误文案的调用处
     */
    public String getError() {
        return getErrorMessage();
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Includes data, so the output depends on data's own toString.
        return "ServiceResult{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
