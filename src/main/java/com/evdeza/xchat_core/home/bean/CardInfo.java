/*
 * Lombok holder for one card colour, with two image URLs, colorUrl and colorUrlMax.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/** 房间卡片颜色 */
@Data
public class CardInfo implements Serializable {
    private int id;
    private String colorName;
    private String colorUrl;
    private String colorUrlMax;
}
