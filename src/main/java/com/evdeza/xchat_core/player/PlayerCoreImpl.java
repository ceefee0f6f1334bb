/*
 * Keeps an in-memory playlist keyed by localId, the current track and a play state. It drives the
 * voice engine's audio mixing through RtcEngineManager and tells IPlayerCoreClient listeners about
 * each change. play starts or resumes mixing, pause acts only while playing, and stop resets
 * unconditionally.
 */
package com.evdeza.xchat_core.player;

import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.player.bean.LocalMusicInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表和当前歌曲保存在 core 里；歌曲交给语音引擎（RtcEngineManager）混音播放，并通知界面
 */
public class PlayerCoreImpl extends BaseCore implements IPlayerCore {
    private final List<LocalMusicInfo> playerList = new ArrayList<>();
    private LocalMusicInfo current;
    private int state = STATE_STOP;

    @Override
    public List<LocalMusicInfo> getPlayerListMusicInfos() {
        // Returns a copy, so callers cannot change the internal list and each refresh event
        // carries a snapshot.
        return new ArrayList<>(playerList);
    }

    @Override
    public void addMusicToPlayerList(LocalMusicInfo localMusicInfo) {
        // Null and a track whose localId is already listed are ignored, which keeps localIds
        // unique in the list.
        if (localMusicInfo == null || indexOf(localMusicInfo) >= 0) {
            return;
        }
        localMusicInfo.setInPlayerList(true);
        playerList.add(localMusicInfo);
        notifyClients(IPlayerCoreClient.class, "onRefreshPlayerList", getPlayerListMusicInfos());
    }

    @Override
    public void deleteMusicFromPlayerList(LocalMusicInfo localMusicInfo) {
        int index = indexOf(localMusicInfo);
        if (index < 0) {
            return;
        }
        // Clears the flag on the stored entry, which may be a different object from the argument
        // with the same localId. Removing the current track stops playback before the refresh
        // event is sent.
        playerList.remove(index).setInPlayerList(false);
        if (current != null && current.getLocalId() == localMusicInfo.getLocalId()) {
            stop();
        }
        notifyClients(IPlayerCoreClient.class, "onRefreshPlayerList", getPlayerListMusicInfos());
    }

    private int indexOf(LocalMusicInfo info) {
        if (info == null) {
            return -1;
        }
        for (int i = 0; i < playerList.size(); i++) {
            if (playerList.get(i).getLocalId() == info.getLocalId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public LocalMusicInfo getCurrent() {
        return current;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void play(LocalMusicInfo localMusicInfo) {
        // A null argument means the first listed track; with an empty list, nothing happens.
        if (localMusicInfo == null) {
            localMusicInfo = playerList.isEmpty() ? null : playerList.get(0);
        }
        if (localMusicInfo == null) {
            return;
        }
        // Mixing restarts from localUri when the track changes or playback was stopped, and
        // resumes when the same track was paused. When the same track is already playing, mixing
        // is left alone, but onMusicPlaying is still sent.
        boolean changed = current == null || current.getLocalId() != localMusicInfo.getLocalId();
        if (changed || state == STATE_STOP) {
            RtcEngineManager.get().startAudioMixing(localMusicInfo.getLocalUri());
        } else if (state == STATE_PAUSE) {
            RtcEngineManager.get().resumeAudioMixing();
        }
        current = localMusicInfo;
        state = STATE_PLAY;
        if (changed) {
            notifyClients(IPlayerCoreClient.class, "onCurrentMusicUpdate", current);
        }
        notifyClients(IPlayerCoreClient.class, "onMusicPlaying", current);
    }

    @Override
    public void pause() {
        if (state != STATE_PLAY) {
            return;
        }
        state = STATE_PAUSE;
        RtcEngineManager.get().pauseAudioMixing();
        notifyClients(IPlayerCoreClient.class, "onMusicPause", current);
    }

    @Override
    public void stop() {
        // Runs unconditionally, so calling it while already stopped still stops mixing and sends
        // onMusicStop again.
        state = STATE_STOP;
        current = null;
        RtcEngineManager.get().stopAudioMixing();
        notifyClients(IPlayerCoreClient.class, "onMusicStop");
    }
}
