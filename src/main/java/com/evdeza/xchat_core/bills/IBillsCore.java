package com.evdeza.xchat_core.bills;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 账单，结果通过 IBillsCoreClient 通知
 */
public interface IBillsCore extends Core {
    /**
     * 提现记录
     *
     * @param time 查询截止时间（毫秒）
     */
    void getWithdrawBills(int pageNo, int pageSize, long time);
}
