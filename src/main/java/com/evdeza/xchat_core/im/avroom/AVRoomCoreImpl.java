package com.evdeza.xchat_core.im.avroom;

import com.evdeza.xchat_framework.coremanager.BaseCore;

/**
 * 语音房 core：语音状态由 RtcEngineManager 维护，这里没有额外逻辑
 */
public class AVRoomCoreImpl extends BaseCore implements IAVRoomCore {
}
