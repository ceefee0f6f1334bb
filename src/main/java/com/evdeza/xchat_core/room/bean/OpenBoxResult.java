/*
 * Result of opening a box: the prizes won and the number of keys left, with Lombok accessors.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 开宝箱（box/draw）结果：奖品列表和剩余钥匙
 */
@Data
public class OpenBoxResult implements Serializable {
    private List<PrizeInfo> prizeItemList;
    private int remainKeyNum;
}
