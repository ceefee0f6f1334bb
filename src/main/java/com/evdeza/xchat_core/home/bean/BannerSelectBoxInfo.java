/*
 * Public-field holder whose two checks read the type code.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

/**
 * 房间顶部宝箱入口横幅：type 1 钻石开关的入口（幻影魔盒），2 金色宝箱（小星球）
 */
public class BannerSelectBoxInfo implements Serializable {

    public int type;
    public String imageUrl;

    public BannerSelectBoxInfo(int type, String imageUrl) {
        this.type = type;
        this.imageUrl = imageUrl;
    }

    public boolean isGold() {
        // type 2 is the gold box and type 1 is reported by isV2Gold instead. Any other value makes
        // both checks false.
        return type == 2;
    }

    public boolean isV2Gold() {
        return type == 1;
    }
}
