/*
 * Serializable bean pairing a creation time with a fractional packet amount for a shared red bag,
 * accessed only through getters and setters.
 */
package com.evdeza.xchat_core.redpacket.bean;

import java.io.Serializable;

public class ShareRedBagInfo implements Serializable {

    private long createTime;
    private double packetNum;

    public long getCreateTime() {
        return createTime;
    }

    public double getPacketNum() {
        return packetNum;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPacketNum(double packetNum) {
        this.packetNum = packetNum;
    }
}
