/*
 * Empty marker posted on EventBus when a charge succeeds, fails or times out.
 */
package com.evdeza.star.ui.pay;

public class ChargeEvent {

    public ChargeEvent() {

    }
}
