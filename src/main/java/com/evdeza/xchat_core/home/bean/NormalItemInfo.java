/*
 * Lombok holder that wraps one HomeRoom with the title and icon of its group.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/** 首页普通房间行，position 1 表示该组第一行（带标题） */
@Data
public class NormalItemInfo implements Serializable {
    private String title;
    private String icon;
    private int position;
    private HomeRoom homeRoom;
}
