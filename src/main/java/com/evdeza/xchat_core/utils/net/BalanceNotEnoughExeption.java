/*
 * Checked exception for the insufficient-balance server code. RxHelper compares a failed result's
 * code with CODE to raise this instead of a ServerException.
 */
package com.evdeza.xchat_core.utils.net;

/**
 * 余额不足（服务器返回码 2103）
 */
public class BalanceNotEnoughExeption extends Exception {
    public static final int CODE = 2103;

    public BalanceNotEnoughExeption(String message) {
        super(message);
    }
}
