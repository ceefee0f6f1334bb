/*
 * Delivers a room's contribution data as RoomContributeDataInfo, both as a summary and as a single
 * ranking, each with a code-and-message failure callback.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.RoomContributeDataInfo;

public interface IRoomContributeListView extends MvpView {

    //获取房间汇总数据
    void getRankingSummarySuccess(RoomContributeDataInfo info);

    void getRankingSummaryFail(int code, String msg);


    //获取单项贡献值数据
    void getSingleRankingSuccess(RoomContributeDataInfo info);

    void getSingleRakingFail(int code, String msg);
}
