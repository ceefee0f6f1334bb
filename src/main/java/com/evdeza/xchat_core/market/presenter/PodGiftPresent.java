/*
 * Fetches the pod gift list for the signed-in user through ShoppingModel and passes the list, or a
 * bare failure, to the attached PodGiftView. The uid is read per call, and both callbacks return
 * quietly once no view is attached.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.PodGift;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.PodGiftView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

/**
 * 可用豆荚兑换的礼物列表
 */
public class PodGiftPresent extends BaseMvpPresenter<PodGiftView> {

    private ShoppingModel model;

    public PodGiftPresent() {
        model = new ShoppingModel();
    }

    public void requestPodGiftList() {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.requestPodGiftList(myUid).subscribe(new OldHttpObserver<ServiceResult<List<PodGift>>>() {
            @Override
            public void onSuccess(ServiceResult<List<PodGift>> result) {
                if (getMvpView() != null) {
                    // Data is passed unchecked; null or empty handling is left to the view.
                    getMvpView().requestGiftListSuccess(result.getData());
                }
            }

            @Override
            public void onFail(RequestError error) {
                if (getMvpView() != null) {
                    // Error details are dropped here.
                    getMvpView().requestGiftListFail();
                }
            }
        });
    }
}
