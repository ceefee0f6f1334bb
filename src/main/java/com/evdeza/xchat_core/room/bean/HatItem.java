/*
 * Wraps a Hat with its grid position and flags. Only hotImageType has accessors; the rest are
 * public fields, and hotImageType starts at 0.
 */
package com.evdeza.xchat_core.room.bean;

/**
 * 帽子格子：index 为从 1 开始的序号，disable 为不可选，hotImageType 0 普通 / 1、2 热门 / 3 复位
 */
public class HatItem {
    public Hat hat;
    public int index;
    public boolean disable;
    private int hotImageType;

    public HatItem(Hat hat, int index) {
        this.hat = hat;
        this.index = index;
    }

    public int getHotImageType() {
        return hotImageType;
    }

    public void setHotImageType(int hotImageType) {
        this.hotImageType = hotImageType;
    }

    /** 没有热门标记 */
    public boolean isNormal() {
        // Types 0 and 3 both count as normal, so a reset item shows no hot mark, while 1 or 2
        // returns false.
        return hotImageType == 0 || hotImageType == 3;
    }
}
