/*
 * Describes one box prize, used for both the prize list and the draw records. prizeLevel drives
 * the tier checks: levels 1, 2 and 3 each have their own predicate, and 4 or above falls into
 * isSeniorGift. Levels of 0 or below match none of the four checks. prizeNameAndChance appends the
 * drop chance in parentheses only when it is non-empty. The two-argument constructor builds a
 * minimal entry that holds only the image URL and the level.
 */
package com.evdeza.xchat_core.room.bean;

import android.text.TextUtils;

public class PrizeInfo {

    // 掉落几率
    private String  chance;
    // 创建时间
    private String createTime;
    // 可开箱几个,1-1,2-10
    private int keyNum;
    // 平台价值
    private String platformValue;

    /**
     * Image URL for the prize; the two-argument constructor sets it.
     */
    private String prizeImgUrl;
    // 奖品等级,1-一等奖,2-二等奖,3-三等奖，4-四等奖 5-五等奖...
    private int prizeLevel;
    // 奖品名称
    private String prizeName;
    // 奖品数量
    private int prizeNum;
    public String getChance() {
        return chance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getKeyNum() {
        return keyNum;
    }

    public String getPlatformValue() {
        return platformValue;
    }

    public String getPrizeImgUrl() {
        return prizeImgUrl;
    }

    public int getPrizeLevel() {
        return prizeLevel;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public int getPrizeNum() {
        return prizeNum;
    }

    /**
     * 是否是一等奖
     */
    public boolean isFirstGift(){
        return prizeLevel==1;
    }

    /**
     *是否是二等奖
     */
    public boolean isSecondGift(){
        return  prizeLevel==2;
    }

    /**
     * 是否是三等奖
     */
    public boolean isMiddleGift(){
        return prizeLevel==3;
    }

    /**
     * 是否是四等奖及以后的奖项
     */
    public boolean isSeniorGift(){
        // Open-ended, so every level from 4 upward gets the same answer.
        return prizeLevel >= 4;
    }


    /**
     * 奖品名称，有几率时带上几率
     */
    public String prizeNameAndChance(){
        // Example: prizeName "Ring" with chance "5%" gives "Ring(5%)". With a null or empty
        // chance, prizeName comes back unchanged, and that may itself be null.
        if (!TextUtils.isEmpty(chance)){
            return prizeName + "("+chance+")";
        }
        return prizeName;
    }

    public void setChance(String chance) {
        this.chance = chance;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
    }

    public void setPlatformValue(String platformValue) {
        this.platformValue = platformValue;
    }

    public void setPrizeImgUrl(String prizeImgUrl) {
        this.prizeImgUrl = prizeImgUrl;
    }

    public void setPrizeLevel(int prizeLevel) {
        this.prizeLevel = prizeLevel;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public void setPrizeNum(int prizeNum) {
        this.prizeNum = prizeNum;
    }

    /**
     * Sets only the image and level, so prizeName, chance and the counts stay null or 0.
     */
    public PrizeInfo(String prizeImgUrl, int prizeLevel) {
        this.prizeImgUrl = prizeImgUrl;
        this.prizeLevel = prizeLevel;
    }
    /**
     * Leaves every field at its default (null or 0) so the setters can fill them later.
     */
    public PrizeInfo() {
    }
}
