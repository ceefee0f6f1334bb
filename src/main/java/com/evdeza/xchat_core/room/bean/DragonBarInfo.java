/*
 * Holds a user id, the generated ball values as integers, and a message string, with Lombok
 * accessors.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 龙珠（dragonBall/gen）结果
 */
@Data
public class DragonBarInfo implements Serializable {
    private long uid;
    private List<Integer> dragonBalls;
    private String msg;
}
