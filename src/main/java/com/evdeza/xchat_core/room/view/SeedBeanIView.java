/*
 * Callbacks a seed or bean betting page receives from its presenter: the initial page state,
 * betting stops and checks, the lottery result, pool splits, bet heat updates, countdown timing
 * and popup configuration.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.websocket.bean.msg.BottomPourResultBean;
import com.evdeza.xchat_core.websocket.bean.msg.CheckBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.GetMagicBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.HotImageBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.SeedInitBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsTimeBean;
import com.evdeza.xchat_core.websocket.bean.msg.WaitBetsTimeBean;

public interface SeedBeanIView extends MvpView {
    /**
     * 显示Toast
     */
    void showToast(String message);

    void initPage(SeedInitBean data);
    void stopBets(StopBetsBean data);

    void checkBets(CheckBetsBean data);

    /**
     * 开奖结果
     */
    void lotteryResult();
    /**
     * 获得种子成功
     */
    void getMagicBeanSuccess(GetMagicBetsBean data);

    // 奖池分割结果
    void bottomPourResult(BottomPourResultBean data);

    //获得投注信息
    void updateHotImage(HotImageBetsBean data);

    /**
     * Both timing beans arrive together, so the view can update the stop and wait countdowns in
     * one call.
     */
    void uploadTime(StopBetsTimeBean data, WaitBetsTimeBean data2);

    void requestConfigSuccess(PopConfig data);

}
