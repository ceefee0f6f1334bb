/*
 * Holds one user's noble level and resource names, stored with Realm and converted to and from the
 * loose map kept in room member and message extensions. The key constants are shared by the map
 * constructor and toMap, so a value written by one is read back by the other. enterHide is outside
 * that round trip: toMap does not write it, and the map constructor leaves it false.
 */
package com.evdeza.xchat_core.noble;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.realm.RealmObject;

/**
 * 用户的贵族信息（UserInfo.nobleUsers）。资源字段为贵族资源包里的文件名或网络地址，
 * 进房时 toMap 写进成员扩展，NobleUtil.getResource 按同样的键读出。
 */
public class NobleInfo extends RealmObject implements Serializable {
    public static final String LEVEL = "level";
    public static final String NAME = "name";
    public static final String BADGE = "badge";
    public static final String HALO = "halo";
    public static final String BUBBLE = "bubble";
    public static final String HEADWEAR = "headwear";
    public static final String CARD_BG = "cardbg";

    private int level;
    private String name;
    private String badge;
    private String halo;
    private String bubble;
    private String headwear;
    private String cardbg;
    /** 进房隐身 */
    private boolean enterHide;

    /**
     * No-argument constructor needed by Realm; all fields start at their defaults.
     */
    public NobleInfo() {
    }

    /**
     * 从成员 / 消息扩展里的用户信息（toMap 写出的键）还原；map 为空时各字段为默认值
     */
    public NobleInfo(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // level may arrive as any Number or as text. 5 and 5.0 both give 5, "5.0" is parsed
        // through double to 5, and text that is not a number leaves 0.
        Object levelValue = map.get(LEVEL);
        if (levelValue instanceof Number) {
            level = ((Number) levelValue).intValue();
        } else if (levelValue != null) {
            try {
                level = (int) Double.parseDouble(levelValue.toString());
            } catch (NumberFormatException ignore) {
            }
        }
        // Absent keys stay null rather than becoming empty strings.
        name = str(map.get(NAME));
        badge = str(map.get(BADGE));
        halo = str(map.get(HALO));
        bubble = str(map.get(BUBBLE));
        headwear = str(map.get(HEADWEAR));
        cardbg = str(map.get(CARD_BG));
    }

    private static String str(Object value) {
        return value == null ? null : value.toString();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getHalo() {
        return halo;
    }

    public void setHalo(String halo) {
        this.halo = halo;
    }

    public String getBubble() {
        return bubble;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

    public String getHeadWear() {
        return headwear;
    }

    public void setHeadWear(String headwear) {
        this.headwear = headwear;
    }

    public String getCardBg() {
        return cardbg;
    }

    public void setCardBg(String cardbg) {
        this.cardbg = cardbg;
    }

    public boolean isNobleEnterHide() {
        return enterHide;
    }

    public void setNobleEnterHide(boolean enterHide) {
        this.enterHide = enterHide;
    }

    /**
     * Writes into the given map when there is one, overwriting these keys and keeping any others.
     * A null map gets a new HashMap instead, and the same map is returned. Null fields are stored
     * as null values.
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(LEVEL, level);
        map.put(NAME, name);
        map.put(BADGE, badge);
        map.put(HALO, halo);
        map.put(BUBBLE, bubble);
        map.put(HEADWEAR, headwear);
        map.put(CARD_BG, cardbg);
        return map;
    }
}
