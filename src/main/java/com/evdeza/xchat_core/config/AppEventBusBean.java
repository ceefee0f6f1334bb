/*
 * Untyped event pair: receivers compare key and must cast value back to the type the sender used.
 */
package com.evdeza.xchat_core.config;

/**
 * EventBus 上的通用事件：key 区分事件，value 为附带的值（字符串、uid、开关等）
 */
public class AppEventBusBean {
    public String key;
    public Object value;

    public AppEventBusBean(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
