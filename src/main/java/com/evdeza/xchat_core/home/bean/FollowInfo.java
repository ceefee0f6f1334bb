/*
 * Lombok holder for one followed user and the roomUid of the room they are in.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/** 关注的人所在房间 */
@Data
public class FollowInfo implements Serializable {
    private long userId;
    private String nickName;
    private String headUrl;
    private long roomUid;
}
