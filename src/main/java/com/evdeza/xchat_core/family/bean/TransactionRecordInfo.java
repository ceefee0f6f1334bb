/*
 * A flow row whose date is already a string, whereas MonthlyRecord.RecordItem keeps its time as a
 * long.
 */
package com.evdeza.xchat_core.family.bean;

import lombok.Data;

/**
 * 家族币流水的一条：对方头像、标题、金额（data）、时间、来源说明
 */
@Data
public class TransactionRecordInfo {
    private long uid;
    private String avatar;
    private String title;
    private double data;
    private String date;
    private String desc;
    private String moneyName;
    private int type;
}
