/*
 * Reads values of the current session. The logged-in uid comes from the auth core, and the current
 * room's uid and id come from AvRoomDataManager, giving 0 outside a room. A recommend-notice flag
 * is kept in LocalConfig.
 */
package com.evdeza.star.utils;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;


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
        // The field is read once into a local, so the null check and getUid use the same object.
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
     * OpenBoxService 创建时读一次，作开箱接口（box/draw）的 uid 传：当前登录用户
     */
    public static long getStartTimestamp() {
        // Not a time value: it returns the logged-in uid from getUid.
        return getUid();
    }

    /**
     * OpenBoxService 创建时读一次，作开箱接口（box/draw）的 roomUid 传：当前所在房间的 uid
     */
    public static long getEndTimestamp() {
        // Not a time value: it returns getTicket, which is 0 when not in a room.
        return getTicket();
    }

    public static boolean shouldShowRecommendNotice() {
        // Defaults to true, so the notice shows until recordRecommendNotice(false) stores a
        // different value.
        return LocalConfig.getInstance().getBoolean(KEY_RECOMMEND_NOTICE, true);
    }

    public static void recordRecommendNotice(boolean shouldNotice) {
        LocalConfig.getInstance().putBoolean(KEY_RECOMMEND_NOTICE, shouldNotice);
    }
}
