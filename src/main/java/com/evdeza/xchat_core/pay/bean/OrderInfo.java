/*
 * Holds the charge order reply that PayCoreImpl.requestCharge forwards to onGetChargeOrOrderInfo;
 * Lombok generates the accessors.
 */
package com.evdeza.xchat_core.pay.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 充值下单结果：orderId，result（支付宝订单串或支付链接），payInfo（微信参数）
 */
@Data
public class OrderInfo implements Serializable {
    private String orderId;
    private String result;
    private PayInfo payInfo;
}
