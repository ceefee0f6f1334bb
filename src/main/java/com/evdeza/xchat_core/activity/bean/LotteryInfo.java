/*
 * Lombok @Data generates getters, setters, equals, hashCode and toString for these four fields.
 */
package com.evdeza.xchat_core.activity.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 抽奖活动弹窗：活动图片与点击后打开的活动页
 */
@Data
public class LotteryInfo implements Serializable {
    private long actId;
    private String actName;
    private String actImage;
    private String skipUrl;
}
