/*
 * Payload of a bet result message. Its public fields are filled by JSON parsing, and isSuccess
 * exposes the success flag.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

/**
 * 下注结果：成功时带本局已种下的豆 magicBeanNum、可收获的豆荚 addUp、钱包剩余 magicBeanNumFromPurse；失败时 msg 为原因
 */
public class BottomPourResultBean {
    public boolean success;
    public String msg;
    public long addUp;
    public long magicBeanNum;
    /**
     * The wallet count is an int here, while the bean counts beside it are long.
     */
    public int magicBeanNumFromPurse;

    public boolean isSuccess() {
        return success;
    }
}
