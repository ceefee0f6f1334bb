/*
 * Generic row wrapper: itemType is fixed at construction, while data stays null until setData is
 * called, which a no-data row never needs.
 */
package com.evdeza.xchat_core.family.bean;

/**
 * 家族币流水列表的一行：itemType 1 月份分隔（BillDateDivInfo），2 流水（TransactionRecordInfo），3 无数据
 */
public class VMBillItemInfo<T> {
    private final int itemType;
    private T data;

    public VMBillItemInfo(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
