/*
 * Serializable value holder that pairs a user id with two balances, diamondNum and goldNum, both
 * held as doubles.
 */
package com.evdeza.xchat_core.withdraw.bean;

import java.io.Serializable;

/**
 * 钻石兑换后的余额
 */
public class ExchangerInfo implements Serializable {
    public long uid;
    public double diamondNum;
    public double goldNum;
}
