/*
 * Carries the PK appointment state. states encodes the phase, start and end are millisecond
 * timestamps, and now is the reference time. Both countdowns subtract now rather than reading the
 * device clock, so they stay fixed until a fresh bean replaces this one.
 */
package com.evdeza.xchat_core.room.bean;

import android.text.TextUtils;

import com.evdeza.star.utils.ConstellationUtils;

/**
 * 主要处理开关推流的情况
 */

public class FindPkSwitchBean  {
    /**
     * 开关状态：0-未预约,1-已预约未开始,2-进行中,3-已结束
     */
    public int states;
    /**
     * states = 1 预约到的时间
     */
    public long start;
    /**
     * End timestamp in milliseconds, paired with now in getTime.
     */
    public long end;

    /**
     * 当前时间戳，毫秒
     */
    public long now;

    /**
     * 时长
     */
    public String num;
    /**
     * 没有预约
     */
    public boolean isNoAppointment() {
        return states == 0;
    }

    /**
     * 已预约，pk还未开始
     */
    public boolean appointmentNoStar() {
        return states == 1;
    }

    /**
     * 已预约，pk正在进行中
     */
    public boolean appointmentStaring() {
        return states == 2;
    }

    /**
     * 预约，已结束或者无匹配人
     */
    public boolean appointmentEnd() {
        return states == 3;
    }

    /**
     *   距离开始还有多少s
     */
    public int willStartTime() {
        // Example: start 65,500 and now 5,000 give 60,500 ms, and integer division truncates that
        // to 60 s. A start at or before now returns 0, never a negative value.
        long s = start - now;
        if (s > 0) {
            int i = (int) (s / 1000);
            return i;
        } else {
            return 0;
        }

    }

    /**
     * 已弹过的状态置为未预约
     */
    public void setAppointmentCancel() {
        states = 0;
    }

    /**
     * Sets state 1 (booked, not started) locally and leaves start and end unchanged.
     */
    public void setAppointmentSuccess() {
        states = 1;
    }

    /**
     * pk剩余时间，秒
     */
    public int getTime() {
        // Same arithmetic as willStartTime but against end. For example, end 10,999 and now 1,000
        // give 9 s.
        long s = end - now;
        if (s > 0) {
            int i = (int) (s / 1000);
            return i;
        } else {
            return 0;
        }
    }

    /**
     * Returns "0" when num is null or empty, so callers always get displayable text.
     */
    public String contunieTime(){
        if (TextUtils.isEmpty(num)){
            return "0";
        }
        return num;
    }

    public String showStartTime(){
        return ConstellationUtils.formatTime(start);
    }

    public String showEndTime(){
        return ConstellationUtils.formatTime(end);
    }
}
