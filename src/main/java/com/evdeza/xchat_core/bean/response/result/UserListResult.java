/*
 * A standalone response shape, not a ServiceResult subclass, with read-only getters. Success means
 * code 200, and getInfoList returns the raw data list, null when absent.
 */
package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

/**
 * 按 uid 批量查询用户的返回：{"code":200,"message":"...","data":[UserInfo...]}
 */
public class UserListResult {
    private int code;
    private String message;
    private List<UserInfo> data;

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<UserInfo> getInfoList() {
        return data;
    }

    /**
     * 失败时交给订阅者的错误
     */
    public Throwable getError() {
        // Builds a new Throwable on each call, using the fallback text when message is empty.
        return new Throwable(message == null || message.isEmpty() ? "获取用户信息失败" : message);
    }
}
