/*
 * Delivers a user's Lottery list and PodInfo, each through a data success callback or a message
 * failure callback.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.room.bean.Lottery;

import java.util.List;

public interface IMyBeansView extends MvpView {

    void requestMyBeansSuccess(List<Lottery> data);

    void requestMyBeansFail(String message);

    void requestPodInfoSuccess(PodInfo data);

    void requestPodInfoFail(String message);
}
