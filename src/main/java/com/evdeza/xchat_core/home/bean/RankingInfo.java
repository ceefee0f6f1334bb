/*
 * Lombok holder for one ranked user. amount is a long value.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/** 排行榜条目 */
@Data
public class RankingInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private long amount;
}
