/*
 * Callbacks for the bill requests declared in IBillsCore; each request answers through one success
 * method and one error method.
 */
package com.evdeza.xchat_core.bills;

import com.evdeza.xchat_framework.coremanager.ICoreClient;
import com.evdeza.xchat_core.bills.bean.IncomeListInfo;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IBillsCoreClient extends ICoreClient {
    void onGetWithdrawBills(IncomeListInfo incomeListInfo);

    void onGetWithdrawBillsError(String e);

    void onGetBills(int type, IncomeListInfo incomeListInfo);

    void onGetBillsError(int type, String e);
}
