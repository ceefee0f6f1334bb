/*
 * Lombok holder of box switches. The gold and diamond values are kept as strings, not numbers.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/** 房间砸蛋/宝箱开关 */
@Data
public class BoxInfo implements Serializable {
    private boolean goldSwitch;
    private boolean diamondSwitch;
    private String gold;
    private String diamond;
    private boolean hatGameBol;
    private boolean hatSealGift;
}
