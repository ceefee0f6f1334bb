/*
 * Exposes the star-box config held in one static field. Every lookup is a null-safe getter, so
 * screens can read box ids, summon counts and image or SVGA addresses at any time. The field is
 * shared process-wide and replaced whole by setConfig, and passing null restores the defaults.
 * Several getters read the same config field, so those getters always change together.
 */
package com.evdeza.star.avroom.treasurebox.starbox;

import com.evdeza.xchat_core.starbox.StarBoxConfigBean;

/**
 * 星星宫殿（金星宝箱）配置的静态持有者。setConfig 之前各 getter 返回默认值：
 * 地址为 ""，容器id为 0，召唤次数为 1/10/100。
 * 宝箱id、宝箱类型、玩法来源都是配置里的 containerId（钥匙、开箱、奖池接口都按它区分宝箱）。
 */
public class StarBoxHelper {

    /**
     * Null until setConfig runs. Every getter reads it on each call rather than caching, so a new
     * config takes effect on the next read.
     */
    private static StarBoxConfigBean config;

    public static void setConfig(StarBoxConfigBean config) {
        StarBoxHelper.config = config;
    }

    /**
     * The box id, box type and source id getters all delegate here, so the three are always equal.
     */
    public static int getContainerId() {
        return config != null ? config.containerId : 0;
    }

    public static int getBoxId() {
        return getContainerId();
    }

    public static int getBoxType() {
        return getContainerId();
    }

    /**
     * 玩法来源
     */
    public static int getSourceId() {
        return getContainerId();
    }

    /**
     * Returns the summon entry at index 0, 1 or 2, meaning the one, ten and hundred buttons. A
     * list of any other size yields null for all three; for example, summonIcon(1) on a four-item
     * list returns null.
     */
    private static StarBoxConfigBean.SummonIcon summonIcon(int index) {
        // 召唤按钮必须正好三个，否则全部使用默认值
        if (config != null && config.summonIcon != null && config.summonIcon.size() == 3) {
            return config.summonIcon.get(index);
        }
        return null;
    }

    public static int getOneCount() {
        StarBoxConfigBean.SummonIcon icon = summonIcon(0);
        // With a valid three-item list the frequency comes from the config, so each button stands
        // for whatever count the config sets.
        return icon != null ? icon.frequency : 1;
    }

    public static int getTenCount() {
        StarBoxConfigBean.SummonIcon icon = summonIcon(1);
        return icon != null ? icon.frequency : 10;
    }

    public static int getHundredCount() {
        StarBoxConfigBean.SummonIcon icon = summonIcon(2);
        return icon != null ? icon.frequency : 100;
    }

    public static String getSummonOneIconUrl() {
        StarBoxConfigBean.SummonIcon icon = summonIcon(0);
        // The "" fallback applies only when the entry is missing; an entry that is present returns
        // its iconUrl as stored.
        return icon != null ? icon.iconUrl : "";
    }

    public static String getSummonTenIconUrl() {
        StarBoxConfigBean.SummonIcon icon = summonIcon(1);
        return icon != null ? icon.iconUrl : "";
    }

    public static String getSummonHundredIconUrl() {
        StarBoxConfigBean.SummonIcon icon = summonIcon(2);
        return icon != null ? icon.iconUrl : "";
    }

    public static String getStaticStarUrl() {
        // Needs both the config and its summonImg block; if either is missing the result is "".
        return config != null && config.summonImg != null ? config.summonImg.imgUrl : "";
    }

    /** 宫殿背景 */
    public static String getStarBoxBgUrl() {
        // Like the getters below, this returns "" only when there is no config; a config without
        // this field returns whatever the field holds.
        return config != null ? config.starBoxBgUrl : "";
    }

    /** 召唤成功背景 */
    public static String getSuccessBgUrl() {
        return config != null ? config.summonSuccessBgUrl : "";
    }

    /** 单抽高级礼物的召唤成功背景 */
    public static String getSeniorSuccessBgUrl() {
        return config != null ? config.superSuccessBgUrl : "";
    }

    /** 分享按钮 */
    public static String getShareButtonUrl() {
        return config != null ? config.shareIconUrl : "";
    }

    /** 再次召唤按钮 */
    public static String getAgainSummonButtonUrl() {
        return config != null ? config.againSummonIconUrl : "";
    }

    /** 普通礼物背景 */
    public static String getNormalGiftBgUrl() {
        return config != null ? config.normalGiftBgUrl : "";
    }

    /** 中级礼物背景 */
    public static String getMiddleGiftBgUrl() {
        return config != null ? config.middleGiftBgUrl : "";
    }

    /** 二级礼物背景 */
    public static String getSecondGiftBgUrl() {
        return config != null ? config.secondGiftBgUrl : "";
    }

    /** 其余礼物使用普通礼物背景 */
    public static String getDefaultGiftBgUrl() {
        // Reads the same field as getNormalGiftBgUrl, so every other gift grade shares the normal
        // background.
        return config != null ? config.normalGiftBgUrl : "";
    }

    /** 分享图：普通礼物大背景 */
    public static String getNormalGiftShareBgUrl() {
        return config != null ? config.normalGiftBigBgUrl : "";
    }

    /** 分享图：中级礼物大背景 */
    public static String getMiddleGiftShareBgUrl() {
        return config != null ? config.middleGiftBigBgUrl : "";
    }

    /** 分享图：二级礼物大背景 */
    public static String getSecondGiftShareBgUrl() {
        return config != null ? config.secondGiftBigBgUrl : "";
    }

    /** 数量角标：一级 */
    public static String getFirstGiftNumBgUrl() {
        // The four tag fields, first through fourth, map to the first, second, middle and senior
        // levels. The single-summon getters below read the same four fields.
        return config != null ? config.firstTagUrl : "";
    }

    /** 数量角标：二级 */
    public static String getSecondGiftNumBgUrl() {
        return config != null ? config.secondTagUrl : "";
    }

    /** 数量角标：中级 */
    public static String getMiddleGiftNumBgUrl() {
        // The middle level uses the third tag field, not the second.
        return config != null ? config.thirdTagUrl : "";
    }

    /** 数量角标：高级 */
    public static String getSeniorGiftNumBgUrl() {
        return config != null ? config.fourthTagUrl : "";
    }

    /** 单抽数量角标：一级 */
    public static String getFirstNumBgUrl() {
        return config != null ? config.firstTagUrl : "";
    }

    /** 单抽数量角标：二级 */
    public static String getSecondNumBgUrl() {
        return config != null ? config.secondTagUrl : "";
    }

    /** 单抽数量角标：中级 */
    public static String getMiddleNumBgUrl() {
        return config != null ? config.thirdTagUrl : "";
    }

    /** 单抽数量角标：高级 */
    public static String getSeniorNumBgUrl() {
        return config != null ? config.fourthTagUrl : "";
    }

    /** 开奖特效（无礼物图） */
    public static String getPlainEffectSvgaUrl() {
        return config != null ? config.openPrizeSvgaUrl : "";
    }

    /** 一级礼物特效 */
    public static String getFirstEffectSvgaUrl() {
        return config != null ? config.normalPrizeGiftSvgaUrl : "";
    }

    /** 二级礼物特效 */
    public static String getSecondEffectSvgaUrl() {
        return config != null ? config.secondPrizeGiftSvgaUrl : "";
    }

    /** 中级礼物特效 */
    public static String getThirdEffectSvgaUrl() {
        return config != null ? config.middlePrizeGiftSvgaUrl : "";
    }

    /** 高级礼物特效 */
    public static String getFourthEffectSvgaUrl() {
        return config != null ? config.higherPrizeGiftSvgaUrl : "";
    }

    /** 单独礼物特效 */
    public static String getFifthEffectSvgaUrl() {
        return config != null ? config.aloneGiftSvgaUrl : "";
    }

    /** 单抽高级礼物特效 */
    public static String getSeniorGiftSvgaUrl() {
        // Reads the same field as getFourthEffectSvgaUrl.
        return config != null ? config.higherPrizeGiftSvgaUrl : "";
    }
}
