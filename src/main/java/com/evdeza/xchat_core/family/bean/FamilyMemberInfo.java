/*
 * Lombok data holder for one family member as listed in RespFamilymember pages.
 */
package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 家族成员：roleStatus 为家族里的身份
 */
@Data
public class FamilyMemberInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    private int roleStatus;
    private long papaNo;
}
