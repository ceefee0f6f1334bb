/*
 * Serializable bean carrying the amount and uid returned after a red packet withdrawal.
 */
package com.evdeza.xchat_core.redpacket.bean;

import java.io.Serializable;

public class WithdrawRedSucceedInfo implements Serializable {

    private double packetNum;
    private long uid;

    public double getPacketNum() {
        return packetNum;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Takes an int that is widened into the double field, so values set here are always whole
     * numbers.
     */
    public void setPacketNum(int packetNum) {
        this.packetNum = packetNum;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
