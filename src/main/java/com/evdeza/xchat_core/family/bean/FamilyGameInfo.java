/*
 * Lombok data holder for one family game entry, identified by id.
 */
package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 家族游戏：名称、图标与链接
 */
@Data
public class FamilyGameInfo implements Serializable {
    private long id;
    private String name;
    private String icon;
    private String link;
}
