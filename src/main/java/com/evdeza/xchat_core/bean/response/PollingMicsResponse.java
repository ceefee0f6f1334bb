/*
 * mics is null, not empty, when the response lacks the field.
 */
package com.evdeza.xchat_core.bean.response;

import java.util.List;

/**
 * 轮询麦位的结果：麦位和房间在线人数
 */
public class PollingMicsResponse {
    public List<GetMicsResponse> mics;
    public int onlineNum;
}
