/*
 * Countdown payload whose seconds arrive as a string and must be parsed before use.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

/**
 * 等待开奖阶段剩余秒数
 */
public class WaitBetsTimeBean {
    public String lotteryTime;
}
