/*
 * Tracks voice-room audio state in memory only: channel membership, own uid, broadcaster or
 * audience role, local mic mute, remote muting, the local capture switch, who is speaking and a
 * music path. Calls that can change whether the local user speaks (setRole, setMute,
 * setLocalAudio) run updateSpeaking. updateSpeaking adds or removes the own uid in the speaker set
 * and, through onSpeakersUpdate, can post event 13 with the speakers' mic positions.
 * startRtcEngine must run first, because isSpeaking and isRemoteAudible require inChannel.
 * leaveChannel resets all channel fields but leaves the music fields alone.
 */
package com.evdeza.xchat_core.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 房间语音引擎的状态管理。项目里没有接入任何音视频 SDK，所以这里只维护房间的音频状态
 * （是否已加入、角色、本地麦克风/外放静音、被单独静音的远端用户、谁在说话），不播放声音。
 * 角色：1 主播（可以说话），2 观众。
 */
public final class RtcEngineManager {

    public static final int ROLE_BROADCASTER = 1;
    public static final int ROLE_AUDIENCE = 2;

    /**
     * Holder-class idiom: the JVM creates INSTANCE when get first touches Helper, and class
     * initialization already guards that step, so no explicit lock is needed.
     */
    private static final class Helper {
        private static final RtcEngineManager INSTANCE = new RtcEngineManager();
    }

    public static RtcEngineManager get() {
        return Helper.INSTANCE;
    }

    /** 本地麦克风是否静音 */
    public boolean isMute;
    /** 是否关闭了房间声音（所有远端音频） */
    public boolean isRemoteMute;
    /** 当前是否是观众角色 */
    public boolean isAudienceRole = true;

    private boolean inChannel;
    private long uid;
    private boolean localAudioEnabled = true;
    /** 被单独静音的远端用户 */
    private final Set<Long> mutedRemoteUids = new HashSet<>();
    /** 正在说话的用户 */
    private final Set<Long> speakingUids = new HashSet<>();

    private RtcEngineManager() {
    }

    /**
     * 进房后加入语音频道，默认是观众。
     */
    public synchronized void startRtcEngine(long uid) {
        this.uid = uid;
        this.inChannel = true;
        this.localAudioEnabled = true;
        mutedRemoteUids.clear();
        // The role comes from the mic queue, using the uid assigned a few lines above. The user is
        // a broadcaster only when that uid sits on a mic whose mic info is not muted. setRole then
        // runs updateSpeaking, which may already post event 13.
        setRole(isOwnerSeatedAndOpen() ? ROLE_BROADCASTER : ROLE_AUDIENCE);
        // 加入频道成功的回调稍后在主线程到达（房间界面已显示之后），通知房间已进入（事件 1）
        Handler main = new Handler(Looper.getMainLooper());
        // The nested post delays the check by two turns of the main loop. The guard drops the
        // callback if leaveChannel or a start with another uid ran in between, so joinAvRoom fires
        // only for the session that is still current.
        main.post(() -> main.post(() -> {
            if (inChannel && this.uid == uid) {
                IMNetEaseManager.get().joinAvRoom();
            }
        }));
    }

    /**
     * 离开语音频道，状态恢复到初始值。
     */
    public synchronized void leaveChannel() {
        inChannel = false;
        uid = 0;
        isMute = false;
        isRemoteMute = false;
        isAudienceRole = true;
        localAudioEnabled = true;
        mutedRemoteUids.clear();
        speakingUids.clear();
    }

    public boolean isInChannel() {
        return inChannel;
    }

    public long getUid() {
        return uid;
    }

    /**
     * 切换角色：1 主播，2 观众。
     */
    public synchronized void setRole(int role) {
        // Any value other than 1 counts as audience; for example, 0 or 3 both set isAudienceRole
        // to true.
        isAudienceRole = role != ROLE_BROADCASTER;
        updateSpeaking();
    }

    /** 程序内部设置本地静音（例如第一次上麦时） */
    public synchronized void setMute(boolean mute) {
        isMute = mute;
        updateSpeaking();
    }

    /** 用户点击麦克风按钮 */
    public synchronized void setMuteClick(boolean mute) {
        setMute(mute);
    }

    /** 用户点击房间声音按钮：关闭/打开所有远端声音 */
    public synchronized void setRemoteMuteClick(boolean mute) {
        // No updateSpeaking here, because turning off room sound only affects isRemoteAudible, not
        // whether the local user speaks.
        isRemoteMute = mute;
    }

    /** 单独静音或取消静音某个麦上成员 */
    public synchronized void setRemoteMute(ChatRoomMember member, boolean mute) {
        if (member == null) {
            return;
        }
        try {
            // Accounts are parsed as numeric uids. An account such as "abc" throws, and the muted
            // set is left unchanged.
            setRemoteMute(Long.parseLong(member.getAccount()), mute);
        } catch (NumberFormatException ignored) {
            // 非数字账号不是房间用户
        }
    }

    /** 取消对某个用户的单独静音 */
    public synchronized void setRemoteMute(int uid) {
        // The int is widened to long to match the set's keys, and this overload always unmutes.
        setRemoteMute(uid, false);
    }

    private void setRemoteMute(long remoteUid, boolean mute) {
        if (mute) {
            mutedRemoteUids.add(remoteUid);
        } else {
            mutedRemoteUids.remove(remoteUid);
        }
    }

    /** 是否能听到某个远端用户 */
    public synchronized boolean isRemoteAudible(long remoteUid) {
        // A uid is audible only when the user is in the channel, room sound is on and that uid is
        // not individually muted. After leaveChannel, every uid is inaudible.
        return inChannel && !isRemoteMute && !mutedRemoteUids.contains(remoteUid);
    }

    /**
     * 开关本地音频采集（私聊/大厅录音时关闭，结束后打开）。
     */
    public synchronized void setLocalAudio(boolean enable) {
        localAudioEnabled = enable;
        updateSpeaking();
    }

    /** 自己当前是否在说话：在频道中、主播角色、未静音且本地音频打开 */
    public synchronized boolean isSpeaking() {
        return inChannel && !isAudienceRole && !isMute && localAudioEnabled;
    }

    public synchronized boolean isSpeaking(long speakerUid) {
        return speakingUids.contains(speakerUid);
    }

    /**
     * 更新说话的人并通知房间（事件 13，携带说话人的麦位）。
     */
    public synchronized void onSpeakersUpdate(List<Long> uids) {
        // The speaker set is replaced wholesale rather than merged, and a null list clears every
        // speaker.
        speakingUids.clear();
        if (uids != null) {
            speakingUids.addAll(uids);
        }
        List<Integer> positions = new ArrayList<>();
        for (Long speaker : speakingUids) {
            // For example, speakers {1001, 1002} where only 1001 holds position 3 produce
            // positions [3].
            int position = AvRoomDataManager.get().getMicPosition(speaker);
            if (position != AvRoomDataManager.NOT_ON_MIC) {
                positions.add(position);
            }
        }
        // No event is sent when no speaker holds a mic, and that includes an empty list. Listeners
        // are therefore not told when everyone stops talking.
        if (!positions.isEmpty()) {
            IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                    .setEvent(13)
                    .setMicPositionList(positions));
        }
    }

    private void updateSpeaking() {
        boolean speaking = isSpeaking();
        // Return early when the own uid's membership already matches, so no-op changes send
        // nothing. For example, an unmuted broadcaster in the channel calling setMute(true) makes
        // speaking false while the uid is still in the set, so the uid is removed.
        if (speaking == speakingUids.contains(uid)) {
            return;
        }
        // The list is copied because onSpeakersUpdate clears speakingUids before adding. Passing
        // the set itself would empty it first and lose every speaker.
        List<Long> uids = new ArrayList<>(speakingUids);
        if (speaking) {
            uids.add(uid);
        } else {
            // Long.valueOf forces List.remove(Object); a plain long would not compile against
            // remove(int index).
            uids.remove(Long.valueOf(uid));
        }
        onSpeakersUpdate(uids);
    }

    private boolean isOwnerSeatedAndOpen() {
        // The mic queue is keyed by mic position, and getMicPosition maps a uid to that key.
        SparseArray<RoomQueueInfo> queue = AvRoomDataManager.get().mMicQueueMemberMap;
        int position = AvRoomDataManager.get().getMicPosition(uid);
        if (position == AvRoomDataManager.NOT_ON_MIC) {
            return false;
        }
        RoomQueueInfo queueInfo = queue.get(position);
        return queueInfo != null && queueInfo.mRoomMicInfo != null && !queueInfo.mRoomMicInfo.isMicMute();
    }

    /** 混音播放的本地音乐（路径），没有时为 null；是否正在播放（暂停时为 false） */
    private String audioMixingPath;
    private boolean audioMixingPlaying;

    public synchronized void startAudioMixing(String path) {
        audioMixingPath = path;
        audioMixingPlaying = true;
    }

    public synchronized void pauseAudioMixing() {
        audioMixingPlaying = false;
    }

    public synchronized void resumeAudioMixing() {
        // Resume reports playing only while a path is kept, so after stopAudioMixing it stays
        // false.
        audioMixingPlaying = audioMixingPath != null;
    }

    public synchronized void stopAudioMixing() {
        audioMixingPath = null;
        audioMixingPlaying = false;
    }

    /** 正在播放的音乐路径，暂停或停止时为 null */
    public synchronized String getPlayingMusic() {
        // For example, startAudioMixing("a.mp3") followed by pauseAudioMixing returns null here,
        // while the path is kept for resumeAudioMixing.
        return audioMixingPlaying ? audioMixingPath : null;
    }
}
