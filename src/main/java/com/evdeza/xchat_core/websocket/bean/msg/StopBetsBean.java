/*
 * Stop-bets payload with one nested SvgaInfo holding the animation URL and the hat hide and show
 * begin times and durations. The times are doubles, so fractional seconds are allowed.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

/**
 * 停止下注：开奖动画与帽子淡出 / 淡入的时间（秒）
 */
public class StopBetsBean {
    public SvgaInfo svgaInfo;

    public static class SvgaInfo {
        public String svgaUrl;
        public double hiddenBeginTime;
        public double hiddenDuration;
        public double displayBeginTime;
        public double displayDuration;
    }
}
