/*
 * Client callback that receives lottery activity info when a core notifies this interface by
 * method name.
 */
package com.evdeza.xchat_core.activity;

import com.evdeza.xchat_framework.coremanager.ICoreClient;
import com.evdeza.xchat_core.activity.bean.LotteryInfo;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IActivityCoreClient extends ICoreClient {
    void onReceiveLotteryActivity(LotteryInfo lotteryInfo);
}
