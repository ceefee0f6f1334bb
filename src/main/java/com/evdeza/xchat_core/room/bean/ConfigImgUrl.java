/*
 * Wraps a single ruleUrl string; Lombok generates its getter and setter.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 宝箱规则图（box/configimgurl）
 */
@Data
public class ConfigImgUrl implements Serializable {
    private String ruleUrl;
}
