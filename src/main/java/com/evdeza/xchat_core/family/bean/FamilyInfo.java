/*
 * Shared family record used by the plaza, rank and list responses in this package; Lombok provides
 * every accessor, and the fields carry no logic.
 */
package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 家族：enterStatus 1 表示当前用户已加入；familyMoney 为家族币总额，moneyName 为家族币名称
 */
@Data
public class FamilyInfo implements Serializable {
    private String familyId;
    private String familyName;
    private String familyIcon;
    private String familyNotice;
    private long familyNo;
    private long familyOwnerUid;
    private int memberCount;
    private int enterStatus;
    private int roleStatus;
    private double familyMoney;
    private String moneyName;
}
