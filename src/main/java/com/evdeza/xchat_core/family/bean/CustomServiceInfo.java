/*
 * Lombok data holder for one contact entry; it is Serializable like the other family beans.
 */
package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 一种客服联系方式：type 1 为站内用户（uid 为其账号）
 */
@Data
public class CustomServiceInfo implements Serializable {
    private int type;
    private String uid;
    private String name;
}
