/*
 * One row of a bill list adapter, told apart by itemType: a date header that carries time, or a
 * record that carries mWithdrawInfo.
 */
package com.evdeza.xchat_core.bills.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 账单列表的一行：类型 1 日期头，类型 2 一条记录
 */
public class BillItemEntity implements MultiItemEntity {
    public static final int ITEM_DATE = 1;
    public static final int ITEM_NORMAL = 2;

    private final int itemType;
    public String time;
    public IncomeInfo mWithdrawInfo;

    public BillItemEntity(int itemType) {
        this.itemType = itemType;
    }

    public BillItemEntity(int itemType, String time) {
        this.itemType = itemType;
        this.time = time;
    }

    /**
     * The adapter calls this to choose the row layout; itemType is final, so a row never changes
     * kind after it is built.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
