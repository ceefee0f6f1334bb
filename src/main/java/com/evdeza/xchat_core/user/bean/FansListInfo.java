/*
 * Serializable holder for one page of a fans list and the overall fans count, with only getters
 * and setters.
 */
package com.evdeza.xchat_core.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 粉丝列表的一页：fansList 与粉丝总数
 */
public class FansListInfo implements Serializable {
    /**
     * Stays null until setFansList runs or deserialization fills it, so callers must null-check
     * before iterating.
     */
    private List<FansInfo> fansList;
    private int fansNum;

    public List<FansInfo> getFansList() {
        return fansList;
    }

    public void setFansList(List<FansInfo> fansList) {
        this.fansList = fansList;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }
}
