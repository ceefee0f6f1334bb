/*
 * Serializable pod balance returned by ShoppingModel.requestPodsInfo.
 */
package com.evdeza.xchat_core.market.bean;

import java.io.Serializable;

/**
 * 用户拥有的豆荚
 */
public class PodInfo implements Serializable {
    public int podNum;
}
