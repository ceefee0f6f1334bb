/*
 * Pairs a post id with its new liked flag; the id is a long here, while Dynamic ids are ints.
 */
package com.evdeza.xchat_core.feed.bean;

/**
 * 点赞状态通知
 */
public class RefreshLikeState {
    public long id;
    public boolean isThumbsUp;

    public RefreshLikeState(long id, boolean isThumbsUp) {
        this.id = id;
        this.isThumbsUp = isThumbsUp;
    }
}
