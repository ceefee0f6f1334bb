/*
 * Declares the room music player's contract: an in-memory playlist, the current track, and a state
 * that is one of STATE_STOP, STATE_PLAY or STATE_PAUSE, with play, pause and stop moving between
 * them.
 */
package com.evdeza.xchat_core.player;

import com.evdeza.xchat_core.player.bean.LocalMusicInfo;
import com.evdeza.xchat_framework.coremanager.Core;

import java.util.List;

/**
 * 房间背景音乐播放列表与播放状态，变化通过 IPlayerCoreClient 通知
 */
public interface IPlayerCore extends Core {
    int STATE_STOP = 0;
    int STATE_PLAY = 1;
    int STATE_PAUSE = 2;

    List<LocalMusicInfo> getPlayerListMusicInfos();

    void addMusicToPlayerList(LocalMusicInfo localMusicInfo);

    void deleteMusicFromPlayerList(LocalMusicInfo localMusicInfo);

    LocalMusicInfo getCurrent();

    int getState();

    void play(LocalMusicInfo localMusicInfo);

    void pause();

    void stop();
}
