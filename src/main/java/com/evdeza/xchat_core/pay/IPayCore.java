/*
 * Contract for the wallet and charging core. It exposes a cached current WalletInfo with a getter
 * and setter, and requests for the wallet, charge list, charge orders and their status. It also
 * covers CD-key charge, diamond-to-gold exchange and local updates after gifting. Request methods
 * return nothing; their results arrive as IPayCoreClient callbacks.
 */
package com.evdeza.xchat_core.pay;

import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 钱包与充值，结果通过 IPayCoreClient 通知
 */
public interface IPayCore extends Core {

    WalletInfo getCurrentWalletInfo();

    void setCurrentWalletInfo(WalletInfo walletInfo);

    /**
     * 向服务器取钱包，结果 onGetWalletInfo / onWalletInfoUpdate
     */
    void getWalletInfo(long uid);

    /**
     * 本地扣除金币（送礼成功后），通知 onWalletInfoUpdate
     */
    void minusGold(int gold);

    /**
     * 背包礼物数量变化，通知 onRecieveGiftKnapMsg
     */
    void changeGiftKnapMsg(int count);

    void getChargeList(int channelType);

    /**
     * 下单，结果 onGetChargeOrOrderInfo(info, type)
     */
    void requestCharge(String chargeProdId, String payChannel, String type);

    /**
     * 查询订单状态，结果 onGetChargeResult(status, msg)
     */
    void requestChargeResult(String orderId);

    void requestCDKeyCharge(String code);

    /**
     * 钻石兑换金币
     */
    void exchangeGold(int diamondNum, String payPwd);
}
