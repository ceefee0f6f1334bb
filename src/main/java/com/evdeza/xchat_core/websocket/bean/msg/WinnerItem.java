/*
 * Row for a multi-type list adapter. getItemType returns type, so the adapter picks each row's
 * layout from the values 2, 1 or 0 set in the constructor.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 开奖结果列表的一行：中奖用户、名次（从 1 开始）、所在页面（2 豆王，1 中奖，0 未中奖）
 */
public class WinnerItem implements MultiItemEntity {
    public WinnerBean winner;
    public int rank;
    public int type;

    public WinnerItem(WinnerBean winner, int rank, int type) {
        this.winner = winner;
        this.rank = rank;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
