/*
 * Binds withdrawal bill rows of two view types. Date headers show the entity's time string, and
 * normal rows render its mWithdrawInfo as a description, money gained, diamonds spent and a clock
 * time.
 */
package com.evdeza.star.ui.bills.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.xchat_framework.util.util.TimeUtils;
import com.evdeza.xchat_core.bills.bean.BillItemEntity;
import com.evdeza.xchat_core.bills.bean.IncomeInfo;
import com.evladex.star.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 提现记录：类型 1 日期头，类型 2 一条提现（说明、金额、消耗钻石、时间）
 */
public class WithdrawBillsAdapter extends BaseMultiItemQuickAdapter<BillItemEntity, BaseViewHolder> {
    /**
     * Formats with two fixed decimals, so 12.5 becomes "12.50". The same format is shared by the
     * money and diamond fields.
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    public WithdrawBillsAdapter(List<BillItemEntity> data) {
        super(data);
        addItemType(BillItemEntity.ITEM_DATE, R.layout.list_bill_date_item);
        addItemType(BillItemEntity.ITEM_NORMAL, R.layout.list_withdraw_bill_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillItemEntity item) {
        if (item.getItemType() == BillItemEntity.ITEM_DATE) {
            helper.setText(R.id.tv_date, item.time);
            return;
        }
        IncomeInfo info = item.mWithdrawInfo;
        // Normal rows without withdrawal info skip all field binding.
        if (info == null) {
            return;
        }
        helper.setText(R.id.tv_title, info.getShowStr());
        helper.setText(R.id.tv_money, "+" + df.format(info.getMoney()) + "元");
        helper.setText(R.id.tv_diamond, "-" + df.format(info.getDiamondNum()) + "钻石");
        // Only hours, minutes and seconds are shown, such as 14:03:09. The calendar date is left
        // to the date-header rows.
        helper.setText(R.id.tv_time, TimeUtils.formatTime(info.getRecordTime(), "HH:mm:ss"));
    }
}
