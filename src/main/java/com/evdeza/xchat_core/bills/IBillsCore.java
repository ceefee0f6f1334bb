package com.evdeza.xchat_core.bills;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 账单，结果通过 IBillsCoreClient 通知
 */
public interface IBillsCore extends Core {
    /** 账单种类：收礼、送礼、充值 */
    int BILL_GIFT_INCOME = 1;
    int BILL_GIFT_EXPEND = 2;
    int BILL_CHARGE = 3;

    /**
     * 提现记录
     *
     * @param time 查询截止时间（毫秒）
     */
    void getWithdrawBills(int pageNo, int pageSize, long time);

    /**
     * 收礼 / 送礼 / 充值记录，结果按日分组（onGetBills）
     *
     * @param type BILL_GIFT_INCOME、BILL_GIFT_EXPEND 或 BILL_CHARGE
     */
    void getBills(int type, int pageNo, int pageSize, long time);
}
