/*
 * Serializable bean for one withdrawable red packet entry. Its int packetId matches the int
 * parameter taken by RedPacketCoreImpl.getRedWithdraw, so an entry can be passed straight to that
 * call. It holds status and sequence numbers, plus a mutable selection flag.
 */
package com.evdeza.xchat_core.redpacket.bean;

import java.io.Serializable;

public class WithdrawRedListInfo implements Serializable {
    /**
     * Public field with no accessor and no default other than false; this class never sets it, so
     * any code that selects an entry must write it directly.
     */
    public boolean isSelected;
    private int packetId;
    private int prodStauts;
    private int seqNo;

    public int getPacketId() {
        return packetId;
    }
    /**
     * Declared after the packetId accessor but behaves like the other fields; it is an int, unlike
     * the double amounts in sibling beans.
     */
    private int packetNum;

    public int getPacketNum() {
        return packetNum;
    }

    public int getProdStauts() {
        return prodStauts;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setPacketId(int packetId) {
        this.packetId = packetId;
    }

    public void setPacketNum(int packetNum) {
        this.packetNum = packetNum;
    }

    public void setProdStauts(int prodStauts) {
        this.prodStauts = prodStauts;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

}
