/*
 * Serializable bean holding one entry of the red packet draw list: who drew (uid, nick, avatar),
 * when, and how many packets. Only getters and setters are present, with no logic, so values are
 * exactly what the response parser or caller sets.
 */
package com.evdeza.xchat_core.redpacket.bean;

import java.io.Serializable;

public class RedDrawListInfo implements Serializable {

    private String avatar;
    private String nick;
    /**
     * Stored as a long, matching uid; its time unit is not fixed by this class.
     */
    private long createTime;
    /**
     * A whole-number count here, whereas other red packet beans hold packetNum as a double.
     */
    private int packetNum;
    private long uid;

    public String getAvatar() {
        return avatar;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNick() {
        return nick;
    }

    public int getPacketNum() {
        return packetNum;
    }

    public long getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPacketNum(int packetNum) {
        this.packetNum = packetNum;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
