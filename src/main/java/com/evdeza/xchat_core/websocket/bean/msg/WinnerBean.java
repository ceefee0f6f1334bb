/*
 * One entry of LotteryBean.winnerList, with the prize held as a long.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

/**
 * 开奖的中奖用户
 */
public class WinnerBean {
    public long uid;
    public String nick;
    public String avatar;
    public long prizeNum;
}
