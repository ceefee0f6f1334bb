/*
 * Carries one friend-relationship change as an event code plus an account list. Each setter
 * returns this, so an event can be built in a single chained expression.
 */
package com.evdeza.xchat_core.manager;

import java.util.List;

/**
 * 好友关系变化事件：event 2 好友列表更新，accounts 为当前全部好友账号
 */
public class RelationShipEvent {
    /**
     * This is the only code defined here. Fields that are never set stay 0 or null.
     */
    public static final int EVENT_FRIEND_LIST_UPDATE = 2;

    private int event;
    private List<String> accounts;

    public int getEvent() {
        return event;
    }

    public RelationShipEvent setEvent(int event) {
        this.event = event;
        return this;
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public RelationShipEvent setAccounts(List<String> accounts) {
        this.accounts = accounts;
        return this;
    }
}
