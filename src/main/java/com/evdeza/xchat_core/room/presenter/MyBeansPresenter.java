/*
 * Loads two pieces of the logged-in user's data through ApiManage and hands each result to the
 * attached IMyBeansView. Both requests read the uid at call time. Each callback checks
 * getMvpView() first, so a reply that arrives after the view has detached is dropped.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.room.bean.Lottery;
import com.evdeza.xchat_core.room.view.IMyBeansView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

/**
 * 我的魔豆：中奖记录（game/hat/findWinRecord）与豆荚数量（game/hat/findTradingGoods）
 */
public class MyBeansPresenter extends BaseMvpPresenter<IMyBeansView> {

    /**
     * Read afresh on every request, so a change of login between requests is picked up.
     */
    private static long currentUid() {
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    public void requestMyBeansList() {
        ApiManage.requestMyBeans(currentUid(), new ResultCallback<List<Lottery>>() {
            @Override
            public void onSuccess(List<Lottery> data) {
                // The view may detach while the request runs, and a null view means the result is
                // discarded.
                if (getMvpView() != null) {
                    getMvpView().requestMyBeansSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    // Only the error text reaches the view; the numeric code is dropped.
                    getMvpView().requestMyBeansFail(error);
                }
            }
        });
    }

    public void requestPodsInfo() {
        ApiManage.findTradingGoods(currentUid(), new ResultCallback<PodInfo>() {
            @Override
            public void onSuccess(PodInfo data) {
                if (getMvpView() != null) {
                    getMvpView().requestPodInfoSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().requestPodInfoFail(error);
                }
            }
        });
    }
}
