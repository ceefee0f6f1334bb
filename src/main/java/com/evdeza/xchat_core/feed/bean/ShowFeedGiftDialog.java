/*
 * Carries one feed id, stored by the constructor in a public field.
 */
package com.evdeza.xchat_core.feed.bean;

/**
 * 赠送礼物弹窗通知
 */
public class ShowFeedGiftDialog {
    public int feedId;

    public ShowFeedGiftDialog(int feedId) {
        this.feedId = feedId;
    }
}
