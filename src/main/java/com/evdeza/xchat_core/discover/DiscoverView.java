/*
 * Implemented by the discover screen; DiscoverPresenter calls these with either the banner list or
 * the failure text.
 */
package com.evdeza.xchat_core.discover;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.home.bean.RankingEnterInfo;

import java.util.List;

/**
 * 发现页：横幅入口列表
 */
public interface DiscoverView extends MvpView {
    void requestBannerListSuccess(List<RankingEnterInfo> infos);

    void requestBannerListFail(String error);
}
