/*
 * Lombok holder that groups followed users under one section title.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/** 关注的人在房间 */
@Data
public class FollowsRoomInfo implements Serializable {
    private String title;
    private List<FollowInfo> follows;
}
