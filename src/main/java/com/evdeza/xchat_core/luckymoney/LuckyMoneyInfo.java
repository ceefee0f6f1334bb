/*
 * Holds a red packet record with lombok accessors. Money values use double, while uid, count and
 * status are plain numbers that default to 0.
 */
package com.evdeza.xchat_core.luckymoney;

import java.io.Serializable;

import lombok.Data;

/**
 * 群红包：redPacketId 为领取时用的编号；amount 总额、count 个数、message 祝福语；
 * 领取后 receiveAmount 为自己领到的金额
 */
@Data
public class LuckyMoneyInfo implements Serializable {
    private String redPacketId;
    private long uid;
    private String nick;
    private String avatar;
    private double amount;
    private int count;
    private String message;
    private double receiveAmount;
    private int status;
}
