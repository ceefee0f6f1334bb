package com.evdeza.xchat_core.im.sysmsg;

import com.evdeza.xchat_framework.coremanager.BaseCore;

/**
 * 系统消息 core：系统消息（23 类自定义消息）由会话界面直接展示，这里没有额外逻辑
 */
public class SysMsgCoreImpl extends BaseCore implements ISysMsgCore {
}
