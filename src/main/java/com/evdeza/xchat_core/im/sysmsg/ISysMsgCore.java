package com.evdeza.xchat_core.im.sysmsg;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 系统消息 core（只注册在 CoreRegisterCenter 中，应用里没有调用它的成员）
 */
public interface ISysMsgCore extends Core {
}
