/*
 * Public-field holder for the room, the target user and a type string.
 */
package com.evdeza.xchat_core.bean.response.result;

/**
 * 设置麦上用户（抱上/抱下麦）的结果
 */
public class MicDataResponse {
    public long roomUid;
    public long targetUid;
    public String type;
}
