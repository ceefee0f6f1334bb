package com.evdeza.xchat_core.room.face;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IFaceCoreClient extends ICoreClient {

    /** 收到表情（自己发的或房间里别人发的），在对应麦位上播放 */
    void onReceiveFace(List<FaceReceiveInfo> faceReceiveInfos);
}
