package com.evdeza.star.base;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * 数据模型基类：当前登录用户的 uid 与票据
 */
public class BaseModel {

    protected long getCurrentUid() {
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    protected String getTicket() {
        return CoreManager2.getCore(IAuthCore.class).getTicket();
    }
}
