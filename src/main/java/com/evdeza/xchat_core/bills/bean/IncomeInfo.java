/*
 * Lombok getters and setters for one bill record's time and amounts.
 */
package com.evdeza.xchat_core.bills.bean;

import lombok.Data;

/**
 * 一条账单记录（提现、收礼、送礼、充值）
 */
@Data
public class IncomeInfo {
    private long recordTime;
    private double diamondNum;
    private double goldNum;
    private double money;
    private String showStr;
}
