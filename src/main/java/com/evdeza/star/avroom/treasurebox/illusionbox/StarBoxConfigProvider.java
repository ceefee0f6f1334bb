/*
 * Holds the star box configuration in one static field and serves each setting through a static
 * getter. Each getter reads the field only when it is non-null. Without a config, strings fall
 * back to "", the container id to 0 and auto-buy to false. The three summon tiers fall back to
 * frequencies 1, 10 and 100. Once a config is set, a field is returned as stored, so a null field
 * in the bean comes back as null. The summon icon getters also require the icon list to hold
 * exactly three entries.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.starbox.StarBoxConfigBean;

public class StarBoxConfigProvider {

    /**
     * Shared by every caller in the process. It stays null until setConfig runs, so every getter
     * guards it.
     */
    private static StarBoxConfigBean config;

    public static String getAgainSummonIconUrl() {
        if (config != null) {
            return config.againSummonIconUrl;
        }
        return "";
    }

    public static String getAloneGiftSvgaUrl() {
        if (config != null) {
            return config.aloneGiftSvgaUrl;
        }
        return "";
    }

    public static String getBuyKeyUrl() {
        if (config != null) {
            // Joins the server base URL, a slash and the bean's buyKeyToH5 path. For a base S and
            // path p the result is S/p. Without a config the result is "", not a bare base URL.
            return UriProvider.getServerUrl() + "/" + config.buyKeyToH5;
        }
        return "";
    }

    public static int getContainerId() {
        if (config != null) {
            // When no config is set the id is 0, and getBoxType returns the same 0.
            return config.containerId;
        }
        return 0;
    }

    /**
     * Key and open-box calls name the box by its container id.
     */
    public static int getBoxType() {
        return getContainerId();
    }

    public static int getFirstSummonIconFrequency() {
        // Icons are read by position (0, 1, 2) only when the list has exactly three entries. With
        // two or four entries every tier falls back to its default, here 1.
        if (config != null && config.summonIcon != null && config.summonIcon.size() == 3) {
            return config.summonIcon.get(0).frequency;
        }
        return 1;
    }

    public static String getFirstSummonIconUrl() {
        // Uses the same exactly-three guard as the frequency getters, so a list of any other size
        // gives "".
        if (config != null && config.summonIcon != null && config.summonIcon.size() == 3) {
            return config.summonIcon.get(0).iconUrl;
        }
        return "";
    }

    public static String getHigherGiftBgUrl() {
        if (config != null) {
            return config.higherGiftBgUrl;
        }
        return "";
    }

    public static String getHigherPrizeGiftSvgaUrl() {
        if (config != null) {
            return config.higherPrizeGiftSvgaUrl;
        }
        return "";
    }

    public static String getOpenPrizeSvgaUrl() {
        if (config != null) {
            return config.openPrizeSvgaUrl;
        }
        return "";
    }

    public static String getSummonImgUrl() {
        // summonImg is a nested object and can be absent independently of the config, so both are
        // checked before reading imgUrl.
        if (config != null && config.summonImg != null) {
            return config.summonImg.imgUrl;
        }
        return "";
    }

    public static String getSummonSuccessBgUrl() {
        if (config != null) {
            return config.summonSuccessBgUrl;
        }
        return "";
    }

    public static String getSuperSuccessBgUrl() {
        if (config != null) {
            return config.superSuccessBgUrl;
        }
        return "";
    }

    public static boolean isAutoBuyKey() {
        if (config != null) {
            return config.autoBuyKey;
        }
        // With no config, auto-buy is off.
        return false;
    }

    public static String getFirstTagUrl() {
        if (config != null) {
            return config.firstTagUrl;
        }
        return "";
    }

    public static String getFourthTagUrl() {
        if (config != null) {
            return config.fourthTagUrl;
        }
        return "";
    }

    public static int getSecondSummonIconFrequency() {
        if (config != null && config.summonIcon != null && config.summonIcon.size() == 3) {
            return config.summonIcon.get(1).frequency;
        }
        // Default for the middle tier when the icon list is missing or not exactly three long.
        return 10;
    }

    public static String getSecondSummonIconUrl() {
        if (config != null && config.summonIcon != null && config.summonIcon.size() == 3) {
            return config.summonIcon.get(1).iconUrl;
        }
        return "";
    }

    public static String getSecondTagUrl() {
        if (config != null) {
            return config.secondTagUrl;
        }
        return "";
    }

    public static int getThirdSummonIconFrequency() {
        if (config != null && config.summonIcon != null && config.summonIcon.size() == 3) {
            return config.summonIcon.get(2).frequency;
        }
        // Default for the top tier under the same condition.
        return 100;
    }

    public static String getThirdSummonIconUrl() {
        if (config != null && config.summonIcon != null && config.summonIcon.size() == 3) {
            return config.summonIcon.get(2).iconUrl;
        }
        return "";
    }

    public static String getThirdTagUrl() {
        if (config != null) {
            return config.thirdTagUrl;
        }
        return "";
    }

    public static String getMiddleGiftBgUrl() {
        if (config != null) {
            return config.middleGiftBgUrl;
        }
        return "";
    }

    public static String getMiddleGiftBigBgUrl() {
        if (config != null) {
            return config.middleGiftBigBgUrl;
        }
        return "";
    }

    public static String getNormalGiftBgUrl() {
        if (config != null) {
            return config.normalGiftBgUrl;
        }
        return "";
    }

    public static String getNormalGiftBigBgUrl() {
        if (config != null) {
            return config.normalGiftBigBgUrl;
        }
        return "";
    }

    public static String getSecondGiftBgUrl() {
        if (config != null) {
            return config.secondGiftBgUrl;
        }
        return "";
    }

    public static String getSecondGiftBigBgUrl() {
        if (config != null) {
            return config.secondGiftBigBgUrl;
        }
        return "";
    }

    public static String getShareIconUrl() {
        if (config != null) {
            return config.shareIconUrl;
        }
        return "";
    }

    public static String getStarBoxBgUrl() {
        if (config != null) {
            return config.starBoxBgUrl;
        }
        return "";
    }

    public static String getMiddlePrizeGiftSvgaUrl() {
        if (config != null) {
            return config.middlePrizeGiftSvgaUrl;
        }
        return "";
    }

    public static String getNormalPrizeGiftSvgaUrl() {
        if (config != null) {
            return config.normalPrizeGiftSvgaUrl;
        }
        return "";
    }

    public static String getSecondPrizeGiftSvgaUrl() {
        if (config != null) {
            return config.secondPrizeGiftSvgaUrl;
        }
        return "";
    }

    public static void setConfig(StarBoxConfigBean config) {
        // Replaces the shared config for every later getter call. Passing null returns all getters
        // to their fallback values.
        StarBoxConfigProvider.config = config;
    }
}
