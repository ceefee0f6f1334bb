/*
 * Lists the player callbacks. PlayerCoreImpl sends onRefreshPlayerList with a copy of its list,
 * onCurrentMusicUpdate only when the track changes, and onMusicStop with no argument.
 */
package com.evdeza.xchat_core.player;

import com.evdeza.xchat_framework.coremanager.ICoreClient;
import com.evdeza.xchat_core.player.bean.LocalMusicInfo;

import java.util.List;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IPlayerCoreClient extends ICoreClient {
    void onCurrentMusicUpdate(LocalMusicInfo localMusicInfo);

    void onMusicPause(LocalMusicInfo localMusicInfo);

    void onMusicPlaying(LocalMusicInfo localMusicInfo);

    void onMusicStop();

    void onRefreshPlayerList(List<LocalMusicInfo> playerList);
}
