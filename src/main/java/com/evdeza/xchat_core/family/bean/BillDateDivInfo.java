/*
 * Lombok data holder for one month header row in the family coin list.
 */
package com.evdeza.xchat_core.family.bean;

import lombok.Data;

/**
 * 家族币流水的月份分隔行：月份、当月收入与支出
 */
@Data
public class BillDateDivInfo {
    private String date;
    private String moneyName;
    private double income;
    private double expend;
}
