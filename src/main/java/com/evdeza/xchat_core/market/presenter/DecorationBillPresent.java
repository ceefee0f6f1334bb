/*
 * Requests one page of the signed-in user's decoration records through ShoppingModel and hands the
 * list, or a bare failure, to the attached DecorationBillView. Each call stands alone: the
 * presenter stores no page number or list, so the caller decides which page comes next and how
 * pages are combined.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.DecorationBill;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.DecorationBillView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

/**
 * 装扮记录：type 0 收到的，1 送出的，按页请求
 */
public class DecorationBillPresent extends BaseMvpPresenter<DecorationBillView> {

    private ShoppingModel model;

    public DecorationBillPresent() {
        model = new ShoppingModel();
    }

    public void requestDecorationBillList(int type, int page) {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.requestDecorationBillList(myUid, type, page)
                .subscribe(new OldHttpObserver<ServiceResult<List<DecorationBill>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<DecorationBill>> result) {
                        if (getMvpView() != null) {
                            // The list reaches the view unchecked, so the view must cope with a
                            // null or empty result.
                            getMvpView().requestBillListSuccess(result.getData());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            // The RequestError is dropped; the view learns only that the request
                            // failed.
                            getMvpView().requestBillListFail();
                        }
                    }
                });
    }
}
