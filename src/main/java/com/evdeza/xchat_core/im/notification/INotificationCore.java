package com.evdeza.xchat_core.im.notification;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 通知栏消息 core（只注册在 CoreRegisterCenter 中，应用里没有调用它的成员）
 */
public interface INotificationCore extends Core {
}
