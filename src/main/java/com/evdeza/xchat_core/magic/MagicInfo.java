/*
 * Holds an item record with lombok accessors; all numeric fields are ints that default to 0 when
 * unset.
 */
package com.evdeza.xchat_core.magic;

import java.io.Serializable;

import lombok.Data;

/**
 * 魔法（打怪兽用的道具）：magicType 1 为攻击魔法，impactValue 为伤害值
 */
@Data
public class MagicInfo implements Serializable {
    private int magicId;
    private String name;
    private String icon;
    private int price;
    private int magicType;
    private int impactValue;
}
