/*
 * Serializable bean describing a red packet: its name, amount, type code, owning uid and whether
 * an alert should be shown. It is a plain holder with accessors and no logic, so any field keeps
 * its default (null, 0, false) until set.
 */
package com.evdeza.xchat_core.redpacket.bean;

import java.io.Serializable;

public class RedPacketInfoV2 implements Serializable {

    private String packetName;
    /**
     * Held as a double, so fractional amounts are kept exactly as set.
     */
    private double packetNum;
    private int type;
    private long uid;
    /**
     * Boolean accessor follows the isX form, isNeedAlert, rather than getNeedAlert.
     */
    private boolean needAlert;

    public String getPacketName() {
        return packetName;
    }

    public double getPacketNum() {
        return packetNum;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public boolean isNeedAlert() {
        return needAlert;
    }

    public void setNeedAlert(boolean needAlert) {
        this.needAlert = needAlert;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public void setPacketNum(double packetNum) {
        this.packetNum = packetNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
