/*
 * Announces a new value for FamilyModel's cached own family; one is posted on every setMyFamily
 * call, so familyInfo may be null.
 */
package com.evdeza.xchat_core.family.event;

import com.evdeza.xchat_core.family.bean.FamilyInfo;

import lombok.Data;

/**
 * 家族更新事件
 */
@Data
public class FamilyUpdateEvent {
    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_EXIT = 2;
    public static final int TYPE_DISBAND = 3;
    /**
     * Stays -1 unless set, since the constructor assigns only familyInfo.
     */
    private int type = -1;
    private FamilyInfo familyInfo;

    public FamilyUpdateEvent(FamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }
}
