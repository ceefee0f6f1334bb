/*
 * Wraps a single Dynamic; the constructor stores the reference it is given.
 */
package com.evdeza.xchat_core.feed.bean;

/**
 * 刷新动态
 */
public class RefreshFeedDynamic {
    public Dynamic dynamic;

    public RefreshFeedDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }
}
