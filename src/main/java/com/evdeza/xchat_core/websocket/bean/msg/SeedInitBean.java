/*
 * Init payload parsed from JSON. The odds and both countdowns arrive as strings, so callers must
 * parse them. Each hat reuses StopBetsBean.SvgaInfo for its animation timing.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import java.util.List;

/**
 * 种豆游戏初始化：赔率、帽子列表、当前状态（1 下注中，2 等待开奖）与对应的倒计时（秒）
 */
public class SeedInitBean {
    public String singleOdds;
    public String adjacentOdds;
    public String columnOdds;
    public List<HatInfo> hatInfoList;
    public int status;
    public String stopBetsTime;
    public String lotteryTime;

    public static class HatInfo {
        public String hatUrl;
        /** 从 1 开始的序号 */
        public int hatSort;
        /**
         * Same timing type as the stop-bets message, so the two can share handling code.
         */
        public StopBetsBean.SvgaInfo svgaInfo;
    }
}
