package com.evdeza.xchat_core.im.user;

import com.evdeza.xchat_framework.coremanager.BaseCore;

/**
 * IM 用户资料 core：用户资料走服务端接口（IUserCore），这里没有额外逻辑
 */
public class IMUserCoreImpl extends BaseCore implements IIMUserCore {
}
