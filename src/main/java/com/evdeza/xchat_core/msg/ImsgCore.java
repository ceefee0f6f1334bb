package com.evdeza.xchat_core.msg;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 消息 core（当前没有调用方）
 */
public interface ImsgCore extends Core {
}
