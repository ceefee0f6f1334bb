/*
 * Envelope for game socket messages in both directions, serialized with fastjson. Outgoing
 * messages are built with the type and uid constructor and sent as toJson text. An incoming
 * message is read by matching its type against the TYPE_ constants and passing the matching bean
 * class to parseData for the payload.
 */
package com.evdeza.xchat_core.websocket.bean;

import com.alibaba.fastjson.JSON;

/**
 * 种豆游戏长连接的消息：type 区分消息，data 为该消息的内容（JSON），由 parseData 解析成对应的 bean。
 * 客户端发出的消息也用这个格式（data 为空或请求参数）。
 */
public class BaseMsgBean {
    /** 心跳（客户端发出，服务器原样回应） */
    public static final String TYPE_HEART_BEAT = "heartBeat";
    /** 初始化：SeedInitBean */
    public static final String TYPE_INIT = "init";
    /** 是否已下注：CheckBetsBean */
    public static final String TYPE_CHECK = "check";
    /** 钱包里的魔法豆：GetMagicBetsBean */
    public static final String TYPE_PURSE = "purse";
    /** 下注结果：BottomPourResultBean */
    public static final String TYPE_BETS_RESULT = "betsResult";
    /** 各帽子的下注热度：HotImageBetsBean */
    public static final String TYPE_HOT_IMAGE = "hotImage";
    /** 下注倒计时：StopBetsTimeBean */
    public static final String TYPE_STOP_BETS_TIME = "stopBetsTime";
    /** 等待开奖倒计时：WaitBetsTimeBean */
    public static final String TYPE_WAIT_BETS_TIME = "waitBetsTime";
    /** 停止下注（播放开奖动画）：StopBetsBean */
    public static final String TYPE_STOP_BETS = "stopBets";
    /** 开奖结果：LotteryBean */
    public static final String TYPE_LOTTERY = "lottery";

    public String type;
    public long uid;
    /** 消息内容（JSON 文本） */
    public String data;

    /**
     * No-argument constructor for JSON deserialization.
     */
    public BaseMsgBean() {
    }

    /**
     * Leaves data null; fastjson omits null fields by default, so toJson then emits no data key.
     */
    public BaseMsgBean(String type, long uid) {
        this.type = type;
        this.uid = uid;
    }

    public <T> T parseData(Class<T> clazz) {
        // Null or empty data returns null instead of throwing, so callers must null-check the
        // parsed bean.
        if (data == null || data.isEmpty()) {
            return null;
        }
        // Malformed JSON makes fastjson throw a runtime exception to the caller.
        return JSON.parseObject(data, clazz);
    }

    public String toJson() {
        // Serializes only the instance fields type, uid and data, because fastjson skips the
        // static TYPE_ constants.
        return JSON.toJSONString(this);
    }
}
