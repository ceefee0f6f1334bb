/*
 * Hot-image payload. Values start at 1, so indexing a zero-based hat list needs one subtracted;
 * for example, 3 maps to index 2.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

/**
 * 下注热度：按热度从高到低排列的帽子序号（从 1 开始）
 */
public class HotImageBetsBean {
    public int[] hotDistribution;
}
