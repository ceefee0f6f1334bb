/*
 * Headwear that is stored through Realm and passed around as Serializable; toMap writes its pic
 * into a member extension map under HEADWEAR. Equality and hash use only these fields and ignore
 * RealmObject state.
 */
package com.evdeza.xchat_core.decoration.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.realm.RealmObject;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 头饰：商城里的价格 / 续费价 / 天数，我的头饰里的剩余天数 expireDays、是否使用中 used。
 * status 1 为已拥有（再买为续费）；comeFrom 为来源（购买 / 赠送）。
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class HeadWearInfo extends RealmObject implements Serializable {
    /** 进房扩展里头饰图片的键 */
    public static final String HEADWEAR = "headwear";

    private int headwearId;
    private String headwearName;
    private String pic;
    private String effect;
    private int price;
    private int renewPrice;
    private int days;
    private int expireDays;
    private int status;
    private boolean used;
    private int comeFrom;

    /**
     * Alias that returns headwearName.
     */
    public String getName() {
        return headwearName;
    }

    /**
     * 进房时把头饰图片写进成员扩展（在贵族头饰之后写，优先显示自己选的头饰）
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        // A null map gets a fresh HashMap, so callers always get a usable map back.
        if (map == null) {
            map = new HashMap<>();
        }
        // put replaces any earlier headwear value, so whichever caller writes last wins.
        map.put(HEADWEAR, pic);
        return map;
    }
}
