/*
 * Parses each incoming socket text into a BaseMsgBean with fastjson and routes it by its type.
 * Text that fails to parse is logged and dropped. A heart-beat reply only cancels the client's
 * timeout and stops there. A lottery message is stored in SeedBeanManager and announced on
 * EventBus, then falls through to MessageDispatcher like every other type.
 */
package com.evdeza.websocket.attach;

import com.alibaba.fastjson.JSON;
import com.evdeza.websocket.WebSocketClient;
import com.evdeza.websocket.listener.MessageDispatcher;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;
import com.evdeza.xchat_core.websocket.bean.msg.LotteryBean;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理长连接收到的消息：心跳回应取消超时；开奖结果记进 SeedBeanManager 并在 EventBus 上发
 * "tag_seedbean_lottery"（种豆页面没打开时也能弹出结果）；其余消息交给 MessageDispatcher。
 */
public class MessageHandler {

    public void handle(String jsonStr) {
        BaseMsgBean message;
        try {
            message = JSON.parseObject(jsonStr, BaseMsgBean.class);
        } catch (Exception e) {
            Logger.t("MessageHandler").e(e, "无法解析的消息: " + jsonStr);
            return;
        }
        // A null bean or a missing type ends handling here, so such messages never reach
        // listeners.
        if (message == null || message.type == null) {
            return;
        }
        if (BaseMsgBean.TYPE_HEART_BEAT.equals(message.type)) {
            WebSocketClient.getInstance().cancelTimeout();
            return;
        }
        if (BaseMsgBean.TYPE_LOTTERY.equals(message.type)) {
            LotteryBean lotteryBean = message.parseData(LotteryBean.class);
            SeedBeanManager.getInstance().setLotteryResult(lotteryBean);
            EventBus.getDefault().post(new AppEventBusBean("tag_seedbean_lottery", "tag_seedbean_lottery"));
        }
        MessageDispatcher.getInstance().notifyMessage(message);
    }
}
