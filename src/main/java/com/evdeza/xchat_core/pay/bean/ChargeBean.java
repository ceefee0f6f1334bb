/*
 * One charge option, with public fields plus Lombok accessors. money and giftGoldNum are ints, and
 * chargeTypes lists nested entries that each pair a type string with a display name.
 */
package com.evdeza.xchat_core.pay.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 充值档位
 */
@Data
public class ChargeBean implements Serializable {
    public String chargeProdId;
    public String prodName;
    public String prodDesc;
    public int money;
    public int giftGoldNum;
    public List<ChargeType> chargeTypes;
    public boolean isSelected;

    public static class ChargeType implements Serializable {
        public String type;
        public String name;
    }
}
