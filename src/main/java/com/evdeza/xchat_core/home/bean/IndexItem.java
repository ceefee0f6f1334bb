/*
 * Immutable adapter row whose payload and view type are fixed at construction. The adapter uses
 * getItemType to pick the layout for each row.
 */
package com.evdeza.xchat_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 房间页（首页配置）列表的一行：1 banner，2 排行入口，3 关注的人在房间，4 每日推荐，5 标签，6 分类房间
 */
public class IndexItem<T> implements MultiItemEntity {

    private final T indexItem;
    private final int itemType;

    public IndexItem(T indexItem, int itemType) {
        this.indexItem = indexItem;
        this.itemType = itemType;
    }

    public T getIndexItem() {
        return indexItem;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
