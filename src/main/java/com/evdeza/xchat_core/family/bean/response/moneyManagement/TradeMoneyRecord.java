/*
 * Response wrapper that lists month blocks in recordMonVos.
 */
package com.evdeza.xchat_core.family.bean.response.moneyManagement;

import java.util.List;

import lombok.Data;

/**
 * 家族币流水的一页，按月分组
 */
@Data
public class TradeMoneyRecord {
    private List<MonthlyRecord> recordMonVos;
}
