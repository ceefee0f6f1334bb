/*
 * Holds the shared, mutable upper limit for bean input, defaulting to 9999.
 */
package com.evdeza.star.avroom.seedbean.config;

/**
 * 种豆子的配置：输入豆子数量的上限（弹窗配置 maxBetNum 下发后更新）
 */
public class SeedBeanConfig {
    public static int maxNumber = 9999;
}
