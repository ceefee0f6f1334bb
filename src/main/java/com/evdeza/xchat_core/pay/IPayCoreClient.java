/*
 * Lists the payment callbacks that PayCoreImpl sends by method name, so renaming a method here
 * stops its events unless the string passed to notifyClients is renamed too. Most requests have a
 * success and a Fail pair. onWalletInfoUpdate fires whenever the cached wallet is replaced or
 * adjusted, while onGetWalletInfo reports every successful wallet query, including queries for
 * other users.
 */
package com.evdeza.xchat_core.pay;

import com.evdeza.xchat_framework.coremanager.ICoreClient;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.pay.bean.ChargeBean;
import com.evdeza.xchat_core.pay.bean.OrderInfo;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import java.util.List;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IPayCoreClient extends ICoreClient {
    void onCDKeyCharge(int coin);

    void onCDKeyChargeFail(String error);

    void onExchangeGold(WalletInfo walletInfo);

    void onExchangeGoldFail(String error);

    void onGetChargeList(List<ChargeBean> chargeBeans);

    void onGetChargeListFail(String error);

    void onGetChargeOrOrderInfo(OrderInfo info, String type);

    void onGetChargeOrOrderInfoFail(String error);

    void onGetChargeResult(int status, String msg);

    void onGetChargeResultFail(String error);

    void onGetWalletInfo(WalletInfo walletInfo);

    void onRecieveGiftKnapMsg(int giftId);

    void onSendFeedGiftSuccess(int targetUid, GiftInfo giftInfo);

    void onWalletInfoUpdate(WalletInfo walletInfo);
}
