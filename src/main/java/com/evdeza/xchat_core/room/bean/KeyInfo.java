/*
 * Holds a user's gold balance, key count and key price, as returned by the box key endpoints. All
 * three are plain ints with getters and setters and stay 0 until set.
 */
package com.evdeza.xchat_core.room.bean;

public class KeyInfo {

    // 金币
    private int goldNum;
    // 钥匙
    private int keyNum;
    // 金钥匙共价格
    private int keyPrice;

    public int getGoldNum() {
        return goldNum;
    }

    public int getKeyNum() {
        return keyNum;
    }

    public int getKeyPrice() {
        return keyPrice;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
    }

    public void setKeyPrice(int keyPrice) {
        this.keyPrice = keyPrice;
    }

}
