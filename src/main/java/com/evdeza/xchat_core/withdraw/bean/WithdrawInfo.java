/*
 * Serializable holder of a user's withdrawable diamond amount, together with the bound bank
 * account fields and a phone string, all public and mutable.
 */
package com.evdeza.xchat_core.withdraw.bean;

import java.io.Serializable;

/**
 * 提现用户信息（可提现钻石、绑定的银行卡）
 */
public class WithdrawInfo implements Serializable {
    public long uid;
    public double diamondNum;
    public String bankAccount;
    public String bankAccountName;
    public String phone;
}
