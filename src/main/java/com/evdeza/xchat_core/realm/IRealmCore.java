package com.evdeza.xchat_core.realm;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * Realm 数据库（UserDbCoreImpl 直接使用 Realm）
 */
public interface IRealmCore extends Core {
}
