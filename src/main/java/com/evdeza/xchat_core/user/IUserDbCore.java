/*
 * Local store for detailed user info: save writes a UserInfo, and query reads one back by uid.
 */
package com.evdeza.xchat_core.user;

import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 用户详情的本地存储
 */
public interface IUserDbCore extends Core {
    UserInfo queryDetailUserInfo(long uid);

    void saveDetailUserInfo(UserInfo userInfo);
}
