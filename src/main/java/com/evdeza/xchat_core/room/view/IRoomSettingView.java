/*
 * Callbacks that RoomSettingPresenter calls on the settings screen for the colour list, room info,
 * tag list, room info updates, colour and cover image updates, and charm info. Each has a success
 * and a failure method, except room info loading, which has only a success method.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.home.bean.CardInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.List;

/**
 * 设置的view
 */

public interface IRoomSettingView extends MvpView {

    void onRequestColorsSuccess(List<CardInfo> list);

    void onRequestColorsFail(String error);

    void reQuestRoomInfo(RoomInfo message);

    void onResultRequestTagAllSuccess(List<TabInfo> tabList);

    void onResultRequestTagAllFail(String error);


    /**
     * Called by both updateByAdmin and updateRoomInfo in RoomSettingPresenter.
     */
    void updateRoomInfoSuccess(RoomInfo roomInfo);

    void updateRoomInfoFail(String error);

    void updateRoomColorSuccess(String message);

    void updateRoomColorFail(String error);

    void updateRoomCoverSuccess(String message);

    void updateRoomCoverFail(String error);

    void requestCharmInfoFailed(String message);

    void requestCharmInfoSuccess(CharmValueBean message);
}
