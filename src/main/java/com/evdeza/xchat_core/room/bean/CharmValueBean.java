/*
 * Public fields with no accessors. Each Grade keeps its range as a plain string beside its name
 * and its two frame image URLs.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 房间魅力值（room/charm）：开关状态、说明、开始时间（秒）以及魅力等级列表
 */
public class CharmValueBean implements Serializable {

    /** 1 开启，0 关闭 */
    public int status;
    public String describe;
    /** 开启时间（秒） */
    public long createAt;
    public List<Grade> list;

    /**
     * Any status other than 1 counts as closed, so an unexpected value such as 2 reads as off.
     */
    public boolean isOpen() {
        return status == 1;
    }

    /**
     * 魅力等级：range 魅力值区间，name 称号，男女头像框
     */
    public static class Grade implements Serializable {
        public String range;
        public String name;
        public String manPicUrl;
        public String femalePicUrl;
    }
}
