/*
 * Balances are doubles; PayCoreImpl.minusGold subtracts from goldNum in place and clamps the
 * result at zero.
 */
package com.evdeza.xchat_core.pay.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 钱包：金币、钻石
 */
@Data
public class WalletInfo implements Serializable {
    public long uid;
    public double goldNum;
    public double diamondNum;
    public double depositNum;
}
