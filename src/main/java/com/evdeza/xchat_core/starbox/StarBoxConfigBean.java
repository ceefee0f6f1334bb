package com.evdeza.xchat_core.starbox;

import java.util.List;

/**
 * Plain data holder for the star box configuration that the config requests return. It holds
 * image, animation and tag URLs, an autoBuyKey flag, one summon image and a list of summon icons.
 */
public class StarBoxConfigBean {
    public int containerId;
    public String summonSuccessBgUrl;
    public String starBoxBgUrl;
    public String normalGiftBgUrl;
    public String normalGiftBigBgUrl;
    public String higherGiftBgUrl;
    public String higherGiftBigBgUrl;
    public String middleGiftBgUrl;
    public String middleGiftBigBgUrl;
    public String secondGiftBgUrl;
    public String secondGiftBigBgUrl;
    public String normalPrizeGiftSvgaUrl;
    public String higherPrizeGiftSvgaUrl;
    public String middlePrizeGiftSvgaUrl;
    public String secondPrizeGiftSvgaUrl;
    public String aloneGiftSvgaUrl;
    public String openPrizeSvgaUrl;
    public String superSuccessBgUrl;
    public String shareIconUrl;
    public String buyKeyToH5;
    public String firstTagUrl;
    public String secondTagUrl;
    public String thirdTagUrl;
    public String fourthTagUrl;
    public String againSummonIconUrl;
    public boolean autoBuyKey;
    public SummonImg summonImg;
    public List<SummonIcon> summonIcon;


    /**
     * Non-static inner class, so every instance belongs to an enclosing StarBoxConfigBean.
     */
    public class SummonIcon {
        public String iconUrl;
        public int frequency;
    }

    /**
     * Also non-static; holds one image URL and an int type.
     */
    public class SummonImg {
        public String imgUrl;
        public int type;
    }
}
