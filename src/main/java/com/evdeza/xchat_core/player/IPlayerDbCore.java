package com.evdeza.xchat_core.player;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 本地音乐的持久化（当前没有调用方，播放列表保存在 PlayerCoreImpl 内存中）
 */
public interface IPlayerDbCore extends Core {
}
