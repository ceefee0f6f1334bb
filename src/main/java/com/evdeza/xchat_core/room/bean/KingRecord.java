/*
 * Paged result holding a total count and one page of FortuneRecord entries.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 当日之星分页结果
 */
public class KingRecord implements Serializable {
    public int total;
    public List<FortuneRecord> result;
}
