/*
 * Keeps the latest link record and uses the auth core's login state to decide which listener event
 * to raise. A record set before login is raised again on the login event.
 */
package com.evdeza.xchat_core.linked;

import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager;

public class LinkedCoreImpl extends BaseCore implements ILinkedCore {
    /**
     * Kept until clearLinkedInfo or a new set, so it survives a successful login and is raised
     * again on every later login.
     */
    private LinkedInfo linkedInfo;

    @Override
    public LinkedInfo getLinkedInfo() {
        return linkedInfo;
    }

    @Override
    public void setLinkedInfo(LinkedInfo linkedInfo) {
        this.linkedInfo = linkedInfo;
        // Setting null clears the record silently, just like clearLinkedInfo.
        if (linkedInfo == null) {
            return;
        }
        if (CoreManager.getCore(IAuthCore.class).isLogin()) {
            notifyClients(ILinkedCoreClient.class, "onLinkedInfoUpdate", linkedInfo);
        } else {
            notifyClients(ILinkedCoreClient.class, "onLinkedInfoUpdateNotLogin");
        }
    }

    @Override
    public void clearLinkedInfo() {
        linkedInfo = null;
    }

    /**
     * 登录完成后处理登录前收到的链接
     */
    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        if (linkedInfo != null) {
            notifyClients(ILinkedCoreClient.class, "onLinkedInfoUpdate", linkedInfo);
        }
    }
}
