/*
 * Declares a serializable event type with an empty callback that takes an account id.
 */
package com.evdeza.star.ui.im.actions;

import java.io.Serializable;

public class GiftActionEvent implements Serializable {
    public void onGiftActionEvent(long account){

    }
}
