/*
 * Lombok data holder. For the boolean isDisable, Lombok generates isDisable() and
 * setDisable(boolean).
 */
package com.evdeza.xchat_core.team.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 群成员：role 为群里的身份，isDisable 为是否被禁言
 */
@Data
public class TeamMemberInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private long papaNo;
    private int role;
    private boolean isDisable;
}
