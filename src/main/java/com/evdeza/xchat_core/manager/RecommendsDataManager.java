/*
 * Holds one lazily created, process-wide store for the home page's recommended room list and a
 * flag for whether to prompt the user to enter a recommended room. Callers read and replace both
 * values through plain getters and setters.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐房间列表，以及是否提示进入推荐房间
 */
public class RecommendsDataManager {
    /**
     * Volatile, so the double-checked lock in get hands other threads a fully constructed
     * instance.
     */
    private static volatile RecommendsDataManager instance;

    public static RecommendsDataManager get() {
        if (instance == null) {
            synchronized (RecommendsDataManager.class) {
                if (instance == null) {
                    instance = new RecommendsDataManager();
                }
            }
        }
        return instance;
    }

    private List<RoomInfo> recommendRooms = new ArrayList<>();
    private boolean shouldNoticeIntoRecommend = true;

    public List<RoomInfo> getRecommendRooms() {
        return recommendRooms;
    }

    public void setRecommendRooms(List<RoomInfo> recommendRooms) {
        // A null argument is swapped for an empty list, so getRecommendRooms never returns null;
        // any other list is kept by reference as given.
        this.recommendRooms = recommendRooms == null ? new ArrayList<>() : recommendRooms;
    }

    public boolean isShouldNoticeIntoRecommend() {
        return shouldNoticeIntoRecommend;
    }

    public void setShouldNoticeIntoRecommend(boolean shouldNoticeIntoRecommend) {
        this.shouldNoticeIntoRecommend = shouldNoticeIntoRecommend;
    }
}
