package com.evdeza.xchat_core.bean.response;

import java.util.List;

/**
 * 轮询麦位的结果
 */
public class PollingMicsResponse {
    public List<GetMicsResponse> mics;
}
