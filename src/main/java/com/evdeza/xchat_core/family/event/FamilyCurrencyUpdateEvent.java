/*
 * Carries a family currency amount; FamilyModel posts it with currentMoney left unset.
 */
package com.evdeza.xchat_core.family.event;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 刷新家族币
 */
@Data
@NoArgsConstructor
public class FamilyCurrencyUpdateEvent {
    private double currentMoney;
}
