/*
 * A plain public-field point: serialNum is a string and both counts are ints.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * 财富走势的一个点：期号，昨日/今日数值
 */
public class Fortune implements Serializable {
    public String serialNum;
    public int yesterdayCount;
    public int todayCount;
}
