/*
 * Holds two parallel level records, exper and charm, each with an amount, icon URL, name, group
 * and sequence. Every field has a realmGet$/realmSet$ pair, and the plain getters read through
 * those accessors rather than the fields. toMap copies the two icon URLs and the two sequence
 * numbers into a map supplied by the caller.
 */
package com.evdeza.xchat_core.level;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.realm.RealmObject;

/**
 * 用户等级：财富（exper）与魅力（charm）两套等级的经验值、等级图标、名称、等级组与序号。
 * 与 UserInfo 一样按 Realm 的方式经 realmGet$ / realmSet$ 存取字段；进房时 toMap 把等级图标写进成员扩展。
 */
public class UserLevelVo extends RealmObject implements Serializable {
    /**
     * The amounts are boxed Longs and may be null, unlike the int sequence fields, which default
     * to 0.
     */
    public Long experAmount;
    public Long charmAmount;
    public String experUrl;
    public String charmUrl;
    public String experLevelName;
    public String charmLevelName;
    public String experLevelGrp;
    public String charmLevelGrp;
    public int experLevelSeq;
    public int charmLevelSeq;

    public Long realmGet$experAmount() {
        return experAmount;
    }

    public void realmSet$experAmount(Long experAmount) {
        this.experAmount = experAmount;
    }

    public Long realmGet$charmAmount() {
        return charmAmount;
    }

    public void realmSet$charmAmount(Long charmAmount) {
        this.charmAmount = charmAmount;
    }

    public String realmGet$experUrl() {
        return experUrl;
    }

    public void realmSet$experUrl(String experUrl) {
        this.experUrl = experUrl;
    }

    public String realmGet$charmUrl() {
        return charmUrl;
    }

    public void realmSet$charmUrl(String charmUrl) {
        this.charmUrl = charmUrl;
    }

    public String realmGet$experLevelName() {
        return experLevelName;
    }

    public void realmSet$experLevelName(String experLevelName) {
        this.experLevelName = experLevelName;
    }

    public String realmGet$charmLevelName() {
        return charmLevelName;
    }

    public void realmSet$charmLevelName(String charmLevelName) {
        this.charmLevelName = charmLevelName;
    }

    public String realmGet$experLevelGrp() {
        return experLevelGrp;
    }

    public void realmSet$experLevelGrp(String experLevelGrp) {
        this.experLevelGrp = experLevelGrp;
    }

    public String realmGet$charmLevelGrp() {
        return charmLevelGrp;
    }

    public void realmSet$charmLevelGrp(String charmLevelGrp) {
        this.charmLevelGrp = charmLevelGrp;
    }

    public int realmGet$experLevelSeq() {
        return experLevelSeq;
    }

    public void realmSet$experLevelSeq(int experLevelSeq) {
        this.experLevelSeq = experLevelSeq;
    }

    public int realmGet$charmLevelSeq() {
        return charmLevelSeq;
    }

    public void realmSet$charmLevelSeq(int charmLevelSeq) {
        this.charmLevelSeq = charmLevelSeq;
    }

    public String getExperUrl() {
        // Going through realmGet$ lets a Realm proxy subclass, which overrides these accessors,
        // supply the stored value instead of the plain field.
        return realmGet$experUrl();
    }

    public String getCharmUrl() {
        return realmGet$charmUrl();
    }

    public int getExperLevelSeq() {
        return realmGet$experLevelSeq();
    }

    public int getCharmLevelSeq() {
        return realmGet$charmLevelSeq();
    }

    /**
     * Fills the given map in place and returns it, or returns a new HashMap when map is null.
     * Existing keys with the same names are overwritten; for example, a map already holding
     * experLevelSeq 3 gets this object's value instead.
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("experUrl", realmGet$experUrl());
        map.put("charmUrl", realmGet$charmUrl());
        // The sequences go in as boxed Integers, so a default object puts 0 for both, while the
        // URLs may go in as null.
        map.put("experLevelSeq", realmGet$experLevelSeq());
        map.put("charmLevelSeq", realmGet$charmLevelSeq());
        return map;
    }
}
