/*
 * Field names written into log records. Each CommonKey holds the exact string used as the key.
 */
package com.evdeza.xchat_core.statistic.protocol;

/**
 * 阿里云日志的字段名
 */
public class LogProtocol {

    public enum CommonKey {
        KEY_TOPIC("topic"),
        KEY_APP_VERSION("app_version"),
        KEY_OS("os"),
        KEY_OS_VERSION("os_version"),
        KEY_DEVICE_ID("device_id"),
        KEY_PHONE_MODEL("phone_model"),
        KEY_IP("ip"),
        KEY_EVENT("event"),
        KEY_LABEL("label"),
        /**
         * StatisticManager writes this key only for timed events, as the duration in milliseconds
         * in decimal text.
         */
        KEY_TIME("time");

        private final String name;

        CommonKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
