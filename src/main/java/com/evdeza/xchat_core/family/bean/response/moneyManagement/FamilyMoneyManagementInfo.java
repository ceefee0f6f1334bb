/*
 * Lombok data holder for the family coin summary.
 */
package com.evdeza.xchat_core.family.bean.response.moneyManagement;

import lombok.Data;

/**
 * 家族币概况：总额与名称
 */
@Data
public class FamilyMoneyManagementInfo {
    private double totalAmount;
    private String moneyName;
}
