/*
 * One page of bills, each map keyed by date and holding that day's records.
 */
package com.evdeza.xchat_core.bills.bean;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 账单分页：billList 每一项是 日期 -> 当天的记录
 */
@Data
public class IncomeListInfo {
    private List<Map<String, List<IncomeInfo>>> billList;
}
