/*
 * Implements IActivityCore as a BaseCore whose two methods, the lottery request and the
 * personal-message event handler, both have empty bodies, so calling either performs no work.
 */
package com.evdeza.xchat_core.activity;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evdeza.xchat_core.im.message.IIMMessageCoreClient;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;

import java.util.List;

/**
 * <p> 活动相关 </p>
 */
public class ActivityCoreImpl extends BaseCore implements IActivityCore {

    @Override
    public void requestLotteryActivity() {
    }

    /**
     * The annotation names IIMMessageCoreClient as the client interface whose personal-message
     * event this method is bound to.
     */
    @CoreClientEvent(coreClientClass = IIMMessageCoreClient.class)
    public void onReceivePersonalMessages(List<IMMessage> personalMessageList) {
    }
}
