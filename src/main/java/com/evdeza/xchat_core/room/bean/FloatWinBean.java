/*
 * Carousel item held as plain public fields. isOpen is true only when roomStatus is 1, which marks
 * the item as still online.
 */
package com.evdeza.xchat_core.room.bean;

/**
 * 轮播图
 */

public class FloatWinBean {

    public String id;
    public String name;
    public String imageUrl;
    public String addressUrl;
    public int sortNum;
    public int jumpType;
    public String startTime;
    public String endTime;
    /**
     * 轮播图是否过期已下线
     *
     *  :1:表示未下线
     */
    public int roomStatus;

    public boolean isOpen(){
        return roomStatus==1;
    }
}
