/*
 * Withdrawal operations whose results arrive through IWithdrawCoreClient callbacks rather than
 * return values. Only getTaxInfo returns directly, reading state cached by getWithdrawList.
 */
package com.evdeza.xchat_core.withdraw;

import com.evdeza.xchat_core.initial.bean.TaxInfo;
import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 钻石提现，结果通过 IWithdrawCoreClient 通知
 */
public interface IWithdrawCore extends Core {
    void getWithdrawUserInfo(long uid);

    void getWithdrawList();

    void requestExchange(long uid, String cashProdId, String payPwd);

    /**
     * Binds a bank card for the current user. Success or failure is reported through onBinderBank
     * or onBinderBankFail.
     */
    void binderBank(String bankCard, String name, String code);

    /**
     * 提现说明（最近一次 getWithdrawList 带回的，尚未取到时为 null）
     */
    TaxInfo getTaxInfo();
}
