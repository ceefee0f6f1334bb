/*
 * Holds a single tips string, with lombok-generated accessors and value equality.
 */
package com.evdeza.xchat_core.initial.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 提现说明文案
 */
@Data
public class TaxInfo implements Serializable {
    private String tips;
}
