/*
 * Lottery payload with an ordered winner list and a nested holder for the king image URL. Either
 * may be null when absent from the JSON.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import java.util.List;

/**
 * 种豆游戏开奖结果：winnerList 第一位为本局豆王，kingInfo 为豆王页面的展示图
 */
public class LotteryBean {
    public List<WinnerBean> winnerList;
    public KingInfo kingInfo;

    public static class KingInfo {
        public String kingUrl;
    }
}
