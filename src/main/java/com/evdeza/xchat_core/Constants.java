package com.evdeza.xchat_core;

/**
 * 公共常量
 */
public class Constants {
    /**
     * 情感状态，下标即用户资料里的 emotion 值
     */
    public static final String[] emotions = {"保密", "单身", "恋爱中", "已婚"};
}
