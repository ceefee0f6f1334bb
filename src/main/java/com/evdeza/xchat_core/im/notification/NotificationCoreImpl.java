package com.evdeza.xchat_core.im.notification;

import com.evdeza.xchat_framework.coremanager.BaseCore;

/**
 * 通知栏消息 core：通知栏由 IM 自身处理，这里没有额外逻辑
 */
public class NotificationCoreImpl extends BaseCore implements INotificationCore {
}
