/*
 * Lombok holder for one month block; each RecordItem under list carries its own amount, time and
 * source.
 */
package com.evdeza.xchat_core.family.bean.response.moneyManagement;

import java.util.List;

import lombok.Data;

/**
 * 一个月的家族币流水：month 为该月的毫秒时间，income / cost 为当月收入与支出
 */
@Data
public class MonthlyRecord {
    private long month;
    private String moneyName;
    private double income;
    private double cost;
    private List<RecordItem> list;

    /**
     * Nested so that each record stays tied to its month; its fields match TransactionRecordInfo
     * except that time is a long.
     */
    @Data
    public static class RecordItem {
        private long uid;
        private String avatar;
        private String title;
        private double amount;
        private long time;
        private String source;
        private int type;
    }
}
