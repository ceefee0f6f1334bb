/*
 * Core interface with a single request for lottery activity data.
 */
package com.evdeza.xchat_core.activity;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 活动
 */
public interface IActivityCore extends Core {
    void requestLotteryActivity();
}
