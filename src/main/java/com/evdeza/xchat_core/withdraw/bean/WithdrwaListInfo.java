/*
 * One selectable withdrawal option. Lombok @Data generates accessors, equals, hashCode and
 * toString over all four fields, including isSelected.
 */
package com.evdeza.xchat_core.withdraw.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 提现档位
 */
@Data
public class WithdrwaListInfo implements Serializable {
    public String cashProdId;
    public String cashProdName;
    public double diamondNum;
    public boolean isSelected;
}
