package com.evdeza.xchat_core.bills.bean;

import lombok.Data;

/**
 * 一条提现记录
 */
@Data
public class IncomeInfo {
    private long recordTime;
    private double diamondNum;
    private double money;
    private String showStr;
}
