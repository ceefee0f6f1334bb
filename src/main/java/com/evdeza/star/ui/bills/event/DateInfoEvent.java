/*
 * Immutable EventBus payload that carries a bills page index and a query cutoff in epoch
 * milliseconds. WithdrawBillsActivity posts it with index 0.
 */
package com.evdeza.star.ui.bills.event;

/**
 * 账单页选择了新的日期：position 是账单页的序号（0 提现记录），millSeconds 是查询截止时间
 */
public class DateInfoEvent {
    public final int position;
    public final long millSeconds;

    public DateInfoEvent(int position, long millSeconds) {
        this.position = position;
        this.millSeconds = millSeconds;
    }
}
