/*
 * Carries the payment parameters as public string fields with no accessors, so callers read and
 * set them directly.
 */
package com.evdeza.xchat_core.pay.bean;

import java.io.Serializable;

/**
 * 微信支付参数
 */
public class PayInfo implements Serializable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String paySign;
    /** 小程序原始 id */
    public String original_id;
}
