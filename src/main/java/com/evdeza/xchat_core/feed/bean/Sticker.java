/*
 * Pairs a FeedBean with a rank list and uses the feed's stickType as its item type, so feed must
 * be non-null.
 */
package com.evdeza.xchat_core.feed.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class Sticker implements MultiItemEntity {
    public List<RankUserInfo> rank;
    public FeedBean feed;

    @Override
    public int getItemType() {
        return feed.stickType;
    }
}
