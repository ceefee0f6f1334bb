/*
 * Public fields only, with no accessors; uid, winNum and createTime are longs.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * 当日之星（今日帽子王）一条记录
 */
public class FortuneRecord implements Serializable {
    public long uid;
    public String nick;
    public String avatar;
    public long winNum;
    public long createTime;
}
