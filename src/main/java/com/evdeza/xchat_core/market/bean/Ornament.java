/*
 * Serializable ownership row attached to a Decoration; Decoration.isInUse reads its used flag.
 */
package com.evdeza.xchat_core.market.bean;

import java.io.Serializable;

/**
 * 用户拥有某件装扮的记录：拥有者、到期时间（毫秒）、是否正在使用
 */
public class Ornament implements Serializable {
    public long id;
    public long uid;
    public long endAt;
    public boolean used;
}
