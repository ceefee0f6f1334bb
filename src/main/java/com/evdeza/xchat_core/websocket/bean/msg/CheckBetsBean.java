/*
 * Payload of the check message, holding a single flag read through hasBets.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

/**
 * 本局是否已经下注
 */
public class CheckBetsBean {
    public boolean bets;

    public boolean hasBets() {
        return bets;
    }
}
