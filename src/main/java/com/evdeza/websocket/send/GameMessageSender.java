/*
 * Singleton that builds outgoing game requests. Each public method passes one BaseMsgBean type
 * constant to send. send stamps the bean with the current user's uid from the auth core,
 * serialises it to JSON and hands the UTF-8 bytes to WebSocketClient.
 */
package com.evdeza.websocket.send;

import com.evdeza.websocket.WebSocketClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import okio.ByteString;

/**
 * 向种豆游戏长连接发消息（BaseMsgBean 的 JSON，按二进制帧发送）
 */
public class GameMessageSender {
    private static volatile GameMessageSender instance;

    public static GameMessageSender getInstance() {
        if (instance == null) {
            synchronized (GameMessageSender.class) {
                if (instance == null) {
                    instance = new GameMessageSender();
                }
            }
        }
        return instance;
    }

    private void send(String type) {
        // The uid is read on every send, so each request carries whichever account is logged in at
        // that moment.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        WebSocketClient.getInstance().send(ByteString.encodeUtf8(new BaseMsgBean(type, uid).toJson()));
    }

    /**
     * When the server's heart-beat reply arrives, MessageHandler cancels the client's timeout.
     */
    public void sendHeartBeat() {
        send(BaseMsgBean.TYPE_HEART_BEAT);
    }

    /**
     * 请求游戏初始化信息（SeedInitBean）
     */
    public void sendInit() {
        send(BaseMsgBean.TYPE_INIT);
    }

    /**
     * 查询本局是否已下注（CheckBetsBean）
     */
    public void sendCheck() {
        send(BaseMsgBean.TYPE_CHECK);
    }

    /**
     * 查询钱包里的魔法豆（GetMagicBetsBean）
     */
    public void sendPurse() {
        send(BaseMsgBean.TYPE_PURSE);
    }
}
