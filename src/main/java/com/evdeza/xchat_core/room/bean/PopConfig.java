/*
 * Serializable popup configuration with seal and pod texts, a bet cap, the bet amount options and
 * an HTML rule string.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * 礼物弹窗/种豆配置（game/hat/giftPop）：封印礼物、豆荚兑换、下注选项与规则
 */
public class PopConfig implements Serializable {
    /** 1 时商城显示豆荚礼物页 */
    public int popTag;
    public String sealTitle;
    public String sealPopContent;
    public String sealPopImageUrl;
    public String podTitle;
    public String podPopContent;
    public int maxBetNum;
    public int[] betNumOptions;
    public String htmlSeedRule;
}
