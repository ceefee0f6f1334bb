/*
 * Lombok @Data bean holding a monster's id, name and image, plus the SVGA resources for its
 * appearance and its defeat.
 */
package com.evdeza.xchat_core.monsterhunting.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 初始化配置（client/init）里的怪兽资源
 */
@Data
public class MonsterInitInfo implements Serializable {
    private long monsterId;
    private String monsterName;
    private String monsterImg;
    private String appearSvga;
    private String defeatSvga;
}
