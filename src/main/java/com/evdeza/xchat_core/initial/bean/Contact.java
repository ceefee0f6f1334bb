/*
 * Holds three contact strings, with getters, setters, equals and toString generated by lombok.
 */
package com.evdeza.xchat_core.initial.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 客服联系方式
 */
@Data
public class Contact implements Serializable {
    private String wechat;
    private String qq;
    private String phone;
}
