/*
 * Lombok data holder. For the boolean fields isVerify and isDisturb, Lombok generates
 * isVerify()/setVerify() and isDisturb()/setDisturb().
 */
package com.evdeza.xchat_core.team.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 家族群：tid 为群聊 id（chatId），isVerify 为加群是否需要审核
 */
@Data
public class TeamInfo implements Serializable {
    private String id;
    private String tid;
    private String familyId;
    private String name;
    private String icon;
    private String notice;
    private int memberCount;
    private boolean isVerify;
    private int role;
    private boolean isDisturb;
}
