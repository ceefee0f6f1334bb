package com.evdeza.xchat_core.im.avroom;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 语音房 core（只注册在 CoreRegisterCenter 中；语音状态在 RtcEngineManager）
 */
public interface IAVRoomCore extends Core {
}
