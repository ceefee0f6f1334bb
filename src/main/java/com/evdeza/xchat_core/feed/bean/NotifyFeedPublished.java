package com.evdeza.xchat_core.feed.bean;

/**
 * 动态发布成功通知
 */
public class NotifyFeedPublished {
}
