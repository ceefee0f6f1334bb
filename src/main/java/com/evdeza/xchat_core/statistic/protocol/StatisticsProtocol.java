/*
 * String ids for statistics events, grouped in Event. For a timed event, the same id and label
 * must go to both onEventStart and onEventEnd in StatisticManager, or the duration is not
 * recorded.
 */
package com.evdeza.xchat_core.statistic.protocol;

/**
 * 统计事件 id
 */
public class StatisticsProtocol {

    public static class Event {
        /** 登录（登录方式） */
        public static final String EVENT_LOGIN = "event_login";
        /** 开房（房主从进房到退出） */
        public static final String EVENT_OPENROOM = "event_openroom";
        /** 进入房间（从进房到退出） */
        public static final String EVENT_ENTERROOM = "event_enterroom";
        /** 重连聊天室 */
        public static final String EVENT_RECONNECTION_ROOM_CHAT = "event_reconnection_room_chat";
        /** 断网 */
        public static final String EVENT_LOST_NETWORK = "event_lost_network";
    }
}
