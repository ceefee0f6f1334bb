/*
 * Selectable quantity option pairing a number with its display text; the constructor leaves
 * isSelected false.
 */
package com.evdeza.xchat_core.room.bean;

/**
 * 数量选项：magicNum 为数量，magicText 为显示文字（例如最后一项显示“最多 xx”）
 */
public class MagicBeanNumBean {
    public int magicNum;
    public String magicText;
    public boolean isSelected;

    public MagicBeanNumBean(int magicNum, String magicText) {
        this.magicNum = magicNum;
        this.magicText = magicText;
    }
}
