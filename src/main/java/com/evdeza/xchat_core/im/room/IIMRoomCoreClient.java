package com.evdeza.xchat_core.im.room;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IIMRoomCoreClient extends ICoreClient {

    /** 某成员被取消管理员 */
    void onMemberBeRemoveManager(String account);

    /** 修改自己在聊天室的角色失败（操作太频繁） */
    void onUpdateMyRoomRoleFail();
}
