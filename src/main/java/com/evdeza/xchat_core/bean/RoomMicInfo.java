/*
 * Getter/setter bean for one mic slot. isMicLock and isMicMute compare the raw states with the
 * constants, so any value other than 1, including the default 0, reads as unlocked or unmuted.
 */
package com.evdeza.xchat_core.bean;

import java.io.Serializable;

/**
 * 一个麦位的状态：posState 1 为锁麦，micState 1 为闭麦
 */
public class RoomMicInfo implements Serializable {
    public static final int POS_STATE_LOCK = 1;
    public static final int MIC_STATE_CLOSE = 1;

    /**
     * position is stored as given, with no range check.
     */
    private int position;
    private int posState;
    private int micState;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosState() {
        return posState;
    }

    public void setPosState(int posState) {
        this.posState = posState;
    }

    public int getMicState() {
        return micState;
    }

    public void setMicState(int micState) {
        this.micState = micState;
    }

    public boolean isMicLock() {
        return posState == POS_STATE_LOCK;
    }

    public boolean isMicMute() {
        return micState == MIC_STATE_CLOSE;
    }
}
