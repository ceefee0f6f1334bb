package com.evdeza.star.utils;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.Calendar;

/**
 * 当前会话信息：登录用户、所在房间，以及推荐提示的记录。
 */
public class SessionUtils {
    private static final String KEY_RECOMMEND_NOTICE = "should_notice_into_recommend";

    public static long getUid() {
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    /**
     * 开箱接口（box/draw）的 roomUid：当前所在房间的 uid，不在房间时为 0
     */
    public static long getTicket() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        return roomInfo == null ? 0 : roomInfo.getUid();
    }

    /**
     * 当前所在房间 id，不在房间时为 0
     */
    public static long getRoomId() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        return roomInfo == null ? 0 : roomInfo.getRoomId();
    }

    /**
     * 今天 0 点的时间戳（毫秒）
     */
    public static long getStartTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 今天最后一毫秒的时间戳
     */
    public static long getEndTimestamp() {
        return getStartTimestamp() + 24L * 60 * 60 * 1000 - 1;
    }

    public static boolean shouldShowRecommendNotice() {
        return LocalConfig.getInstance().getBoolean(KEY_RECOMMEND_NOTICE, true);
    }

    public static void recordRecommendNotice(boolean shouldNotice) {
        LocalConfig.getInstance().putBoolean(KEY_RECOMMEND_NOTICE, shouldNotice);
    }
}
