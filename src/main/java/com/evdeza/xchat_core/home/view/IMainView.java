/*
 * Callbacks from the main screen's presenter: popup info, floating window config, the recommended
 * room list, room info lookups and open-room results, plus exit and minimize signals for the
 * recommend panel and the room. All methods default to empty bodies, so a view implements only the
 * callbacks it consumes.
 */
package com.evdeza.xchat_core.home.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.home.bean.PopupInfo;
import com.evdeza.xchat_core.room.bean.FloatWinBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.List;

/**
 * 主界面
 */
public interface IMainView extends MvpView {

    default void getPopupInfoSuccess(PopupInfo popupInfo) {
    }

    default void requestFloatingConfigSuccess(List<FloatWinBean> list) {
    }

    default void requestFloatingConfigFail(int code, String error) {
    }

    default void exitRecommend() {
    }

    default void exitRoom() {
    }

    default void getRecommendListSuccess(List<RoomInfo> roomInfos, boolean refresh) {
    }

    default void getRecommendListFail() {
    }

    /**
     * 开房结果：1 成功，2 已在别的房间，3 失败（带错误信息），4 已经开过房（带房间信息）
     */
    default void requestOpenRoomResult(int result, Object... args) {
    }

    /** 推荐房间最小化 */
    default void minimizeRecommend() {
    }

    default void requestRoomInfoSuccess(RoomInfo roomInfo) {
    }

    default void requestRoomInfoFaile(int code, String error) {
    }
}
