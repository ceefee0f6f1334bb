/*
 * Countdown payload whose seconds arrive as a string and must be parsed before use.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

/**
 * 下注阶段剩余秒数
 */
public class StopBetsTimeBean {
    public String stopBetsTime;
}
