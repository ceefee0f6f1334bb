/*
 * Pairs a feed id with its new comment count; both fields stay public and mutable.
 */
package com.evdeza.xchat_core.feed.bean;

/**
 * 刷新Feed评论数量
 */
public class RefreshComments {
    public int id;
    public int comments;

    public RefreshComments(int id, int comments) {
        this.id = id;
        this.comments = comments;
    }
}
