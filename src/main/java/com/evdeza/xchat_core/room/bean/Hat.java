/*
 * Pairs an image URL with an untyped animation config. isSelected starts false and is changed by
 * callers directly, since it is a public field.
 */
package com.evdeza.xchat_core.room.bean;

/**
 * 种豆游戏里的一顶帽子：图片与开奖动画信息，isSelected 为是否选中下注
 */
public class Hat {
    public String hatUrl;
    /** 开奖动画配置（来自游戏初始化消息） */
    public Object svgaInfo;
    public boolean isSelected;

    public Hat(String hatUrl, Object svgaInfo) {
        this.hatUrl = hatUrl;
        this.svgaInfo = svgaInfo;
    }
}
