package com.evdeza.xchat_core.order;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 订单 core（当前没有调用方）
 */
public interface IOrderCore extends Core {
}
