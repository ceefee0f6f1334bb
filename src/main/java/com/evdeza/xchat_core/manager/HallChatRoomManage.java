/*
 * Stores the hall chat room's settings and speaking limits as plain fields on a lazily created
 * singleton. It also tracks a no-speak window that ends at a stored millisecond time. isNoSpeak
 * compares that end time with the clock on every call, so the window expires by itself without any
 * timer, and toastForbiddenTips shows the stored tip only while the window lasts.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.xchat_core.hall.bean.ChatHallConfig;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;

/**
 * 大厅聊天室的状态：房间号、发言限制（等级、字数、间隔）、禁言倒计时
 */
public class HallChatRoomManage {
    private static volatile HallChatRoomManage instance;

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * threads that skip the lock.
     */
    public static HallChatRoomManage getInstance() {
        if (instance == null) {
            synchronized (HallChatRoomManage.class) {
                if (instance == null) {
                    instance = new HallChatRoomManage();
                }
            }
        }
        return instance;
    }

    private ChatHallConfig hallConfig;
    private long hallRoomId;
    private boolean enterHallRoom;
    private int canSendMsgLevel;
    private int sendMaxLength;
    private int speakInterval;
    /**
     * Only stored and returned here; isNoSpeak reads noSpeakEndTime, not this field.
     */
    private long mForbiddenEndTime;
    /** 不能发言的截止时间（毫秒） */
    private long noSpeakEndTime;
    private String noSpeakTips;

    public void setHallConfig(ChatHallConfig config) {
        this.hallConfig = config;
    }

    public ChatHallConfig getHallConfig() {
        return hallConfig;
    }

    public long getHallRoomId() {
        return hallRoomId;
    }

    public void setHallRoomId(long hallRoomId) {
        this.hallRoomId = hallRoomId;
    }

    public boolean isEnterHallRoom() {
        return enterHallRoom;
    }

    public void setEnterHallRoom(boolean enterHallRoom) {
        this.enterHallRoom = enterHallRoom;
    }

    public int getCanSendMsgLevel() {
        return canSendMsgLevel;
    }

    public void setCanSendMsgLevel(int canSendMsgLevel) {
        this.canSendMsgLevel = canSendMsgLevel;
    }

    public int getSendMaxLength() {
        return sendMaxLength;
    }

    public void setSendMaxLength(int sendMaxLength) {
        this.sendMaxLength = sendMaxLength;
    }

    public int getSpeakInterval() {
        return speakInterval;
    }

    public void setSpeakInterval(int speakInterval) {
        this.speakInterval = speakInterval;
    }

    public long getmForbiddenEndTime() {
        return mForbiddenEndTime;
    }

    public void setmForbiddenEndTime(long forbiddenEndTime) {
        this.mForbiddenEndTime = forbiddenEndTime;
    }

    /**
     * 开始一段不能发言的时间
     *
     * @param time 截止时间戳（毫秒）或时长（秒）
     * @param tips 期间尝试发言时的提示
     */
    public void startNoSpeakTimer(long time, String tips) {
        long now = System.currentTimeMillis();
        // A value above the threshold is taken as an absolute end time in milliseconds, and a
        // smaller one as seconds from now. For example, time 30 gives now + 30000. A zero or
        // negative duration puts the end at or before now, so the window is already over.
        noSpeakEndTime = time > 1000000000000L ? time : now + time * 1000;
        noSpeakTips = tips;
    }

    public boolean isNoSpeak() {
        return System.currentTimeMillis() < noSpeakEndTime;
    }

    /**
     * 禁言期间提示用户
     */
    public void toastForbiddenTips() {
        if (isNoSpeak() && noSpeakTips != null) {
            ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), noSpeakTips);
        }
    }

    public String getHallNoticeTitle() {
        return "大厅公告";
    }

    public String getHallNoticeContent() {
        // Built from the current fields; with level 5, 20 characters and 10 seconds it reads
        // "发言需达到5级，每条最多20字，两次发言间隔10秒。".
        return "发言需达到" + canSendMsgLevel + "级，每条最多" + sendMaxLength + "字，两次发言间隔" + speakInterval + "秒。";
    }
}
