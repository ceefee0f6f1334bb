/*
 * Holds an x and a y position as ints, set together by the constructor.
 */
package com.evdeza.xchat_core.feed.bean;

/**
 * 显示点赞动画
 */
public class ShowHeartAnimator {
    public int xAxis;
    public int yAxis;

    public ShowHeartAnimator(int xAxis, int yAxis) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }
}
