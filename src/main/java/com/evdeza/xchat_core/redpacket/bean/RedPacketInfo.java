/*
 * Read-only red packet account with getters and no setters, delivered through onGetRedInfo.
 * packetNum and chargeBonus are doubles, and registerCout is an int count.
 */
package com.evdeza.xchat_core.redpacket.bean;

import java.io.Serializable;

/**
 * 红包账户：红包金额 packetNum、邀请注册人数、充值分成
 */
public class RedPacketInfo implements Serializable {
    private long uid;
    private String packetName;
    private int type;
    private double packetNum;
    private int registerCout;
    private double chargeBonus;

    public long getUid() {
        return uid;
    }

    public String getPacketName() {
        return packetName;
    }

    public int getType() {
        return type;
    }

    public double getPacketNum() {
        return packetNum;
    }

    public int getRegisterCout() {
        return registerCout;
    }

    public double getChargeBonus() {
        return chargeBonus;
    }
}
