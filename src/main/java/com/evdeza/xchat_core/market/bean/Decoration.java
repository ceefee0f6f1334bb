/*
 * Describes a mall decoration, either a car or headwear, with fields filled from the server plus
 * two fields used only by the UI. Helper methods classify the item and turn day counts into
 * display text. A value of 0 or fewer reads 永久, any other value reads as the count followed by 天,
 * and getOriginal prefers originalDays when it is positive.
 */
package com.evdeza.xchat_core.market.bean;

import java.io.Serializable;

/**
 * 商城装扮（座驾 / 头饰）。classify 1 座驾，2 头饰；days 为购买一次的天数，0 为永久。
 * 我的装扮列表里 ornamentsRecord 为拥有记录，systemTime 为服务器当前时间，用来倒计时。
 */
public class Decoration implements Serializable {
    public static final int CLASSIFY_CAR = 1;
    public static final int CLASSIFY_HEAD_WEAR = 2;

    public long id;
    public String name;
    public String desc;
    public int classify;
    /** 售价（金币） */
    public long goldNum;
    /** 原价，与 goldNum 不同时为促销 */
    public long platformValue;
    public int days;
    /** 续费一次的天数，0 时同 days */
    public int originalDays;
    public String bgUrl;
    public String tagUrl;
    public String expireUrl;
    public String svgaUrl;
    /** 只展示不售卖 */
    public boolean isShowOnly;
    /** 已下架 */
    public boolean offShelf;
    public long systemTime;
    public Ornament ornamentsRecord;

    /** 以下为界面状态，不来自服务器 */
    public boolean isSend;
    public String timerShowTime;

    public boolean isCar() {
        return classify == CLASSIFY_CAR;
    }

    public boolean isHeadWear() {
        return classify == CLASSIFY_HEAD_WEAR;
    }

    public boolean isPermanent() {
        // Negative day counts also count as permanent, which matches what formatDays prints.
        return days <= 0;
    }

    public boolean isOffShelf() {
        return offShelf;
    }

    public boolean isInUse() {
        // An item with no ownership record, such as a mall list entry, is never in use.
        return ornamentsRecord != null && ornamentsRecord.used;
    }

    public String getDays() {
        return formatDays(days);
    }

    /**
     * 续费的期限
     */
    public String getOriginal() {
        // For example, days 7 with originalDays 0 gives 7天, and originalDays 30 gives 30天.
        return formatDays(originalDays > 0 ? originalDays : days);
    }

    private static String formatDays(int days) {
        return days <= 0 ? "永久" : days + "天";
    }
}
