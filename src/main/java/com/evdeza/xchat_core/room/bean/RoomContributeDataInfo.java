/*
 * Room contribution ranking: the overall amount plus the ranked users, with Lombok accessors.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 房间贡献榜（/room/rankings）
 */
@Data
public class RoomContributeDataInfo implements Serializable {
    private long totalAmount;
    private List<RoomContributeUserInfo> rankings;
}
