/*
 * Purse payload holding only the wallet bean count as an int.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

/**
 * 钱包里的魔法豆数
 */
public class GetMagicBetsBean {
    public int magicBeanNumFromPurse;
}
