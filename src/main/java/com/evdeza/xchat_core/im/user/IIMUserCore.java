package com.evdeza.xchat_core.im.user;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * IM 用户资料 core（只注册在 CoreRegisterCenter 中，应用里没有调用它的成员）
 */
public interface IIMUserCore extends Core {
}
