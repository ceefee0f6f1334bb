/*
 * Event pairing a family id with an integer type code from the constants below, with Lombok
 * setters that return the event so it can be built in one chained expression. FamilyModel reloads
 * the user's own family on every such event.
 */
package com.evdeza.xchat_core.family.event;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class FamilyMineEvent {
    public static final int FAMILY_CREATED = 1;
    public static final int FAMILY_JOINED = 2;
    public static final int FAMILY_QUITED = 3;
    public static final int FAMILY_KICKED = 4;
    public static final int FAMILY_DISMISSED = 5;
    public static final int FAMILY_GROUP_IN = 6;
    public static final int FAMILY_GROUP_OUT = 7;
    public static final int FAMILY_AND_GROUP_ALL_IN = 8;
    /**
     * Types 9 to 12 are the ones FamilyModel also answers with a FamilyCurrencyUpdateEvent.
     */
    public static final int FAMILY_CURRENCY_SYSTEM_AWARD = 9;
    public static final int FAMILY_CURRENCY_SYSTEM_DISCOUNT = 10;
    public static final int FAMILY_CURRENCY_TRADE = 11;
    public static final int FAMILY_CURRENCY_DONATE = 12;

    private String familyId;
    private int type;
}
