/*
 * Wraps the contact list so the whole set can be serialized as one object.
 */
package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 家族的客服联系方式
 */
@Data
public class FamilyCustomServiceInfo implements Serializable {
    private List<CustomServiceInfo> services;
}
