/*
 * Callback pairs for the withdraw core: each request has a success method and a Fail method that
 * takes an error message. WithdrawCoreImpl dispatches by method-name strings, so renaming any
 * method here needs the matching string changed there.
 */
package com.evdeza.xchat_core.withdraw;

import com.evdeza.xchat_framework.coremanager.ICoreClient;
import com.evdeza.xchat_core.withdraw.bean.ExchangerInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrawInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrwaListInfo;
import java.util.List;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IWithdrawCoreClient extends ICoreClient {
    /**
     * Takes no payload, because a successful binding carries no data.
     */
    void onBinderBank();

    void onBinderBankFail(String error);

    void onGetWithdrawList(List<WithdrwaListInfo> datas);

    void onGetWithdrawListFail(String error);

    void onGetWithdrawUserInfo(WithdrawInfo withdrawInfo);

    void onGetWithdrawUserInfoFail(String error);

    void onRequestExchange(ExchangerInfo exchangerInfo);

    void onRequestExchangeFail(String error);
}
