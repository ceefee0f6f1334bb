/*
 * Checked exception; GiftModel.personalSend emits it through Single.error.
 */
package com.evdeza.xchat_core.exception;

/**
 * 余额不足，需要先充值（送礼等消费接口返回 2103 时抛出）
 */
public class NeedRechargeException extends Exception {
    public NeedRechargeException(String message) {
        super(message);
    }
}
