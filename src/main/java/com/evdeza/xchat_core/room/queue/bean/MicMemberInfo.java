/*
 * Lombok generates getters, setters, equals and hashCode for the seven fields of this serializable
 * holder.
 */
package com.evdeza.xchat_core.room.queue.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 送礼面板里的麦上成员（-1 麦位为房主）；allMember 表示“全麦”选项
 */
@Data
public class MicMemberInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    private int micPosition;
    private boolean roomOwnner;
    private boolean allMember;
}
