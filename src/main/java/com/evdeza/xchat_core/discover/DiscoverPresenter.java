/*
 * Fetches discover banners through ApiManage and passes either the list or the error text to the
 * attached DiscoverView.
 */
package com.evdeza.xchat_core.discover;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.home.bean.RankingEnterInfo;

import java.util.List;

/**
 * 发现页：请求横幅入口（discover/banner/list）
 */
public class DiscoverPresenter extends BaseMvpPresenter<DiscoverView> {

    public void requestBannerList() {
        ApiManage.requestDiscoverBanners(new ResultCallback<List<RankingEnterInfo>>() {
            @Override
            public void onSuccess(List<RankingEnterInfo> data) {
                // The view may be gone by the time the result arrives; when getMvpView() is null,
                // the result is dropped.
                if (getMvpView() != null) {
                    getMvpView().requestBannerListSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                // Only the message reaches the view; the error code is dropped.
                if (getMvpView() != null) {
                    getMvpView().requestBannerListFail(error);
                }
            }
        });
    }
}
