/*
 * Holds four link parameters, including the uids, all kept as strings with lombok accessors.
 */
package com.evdeza.xchat_core.linked;

import java.io.Serializable;

import lombok.Data;

/**
 * 深度链接（LinkedME）带进来的参数：房间 uid、分享者 uid、类型、渠道
 */
@Data
public class LinkedInfo implements Serializable {
    private String roomUid;
    private String uid;
    private String type;
    private String channel;
}
