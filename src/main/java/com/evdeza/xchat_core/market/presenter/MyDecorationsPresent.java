package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.MyDecorationsView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * 我的装扮：续费（再次购买）、使用、取消使用
 */
public class MyDecorationsPresent extends BaseMvpPresenter<MyDecorationsView> {

    private ShoppingModel model;

    public MyDecorationsPresent() {
        model = new ShoppingModel();
    }

    /**
     * 购买
     */
    public void buyDecoration(final Decoration decoration) {
        // A null decoration is dropped without any callback.
        if (decoration == null) {
            return;
        }
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The current uid is both payer and receiver, which makes this a purchase rather than a
        // gift. Days and payType go as 0.
        model.payForDecoration(myUid, myUid, decoration.id, 0, 0)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            // -1 is sent when the failure carries no response data, so it cannot
                            // be mistaken for a server status code.
                            getMvpView().buyDecorationFailed((null != error && null != error.responseData) ? error.responseData.statusCode : -1, error.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        // A null or unsuccessful result reaches neither callback, so the view gets
                        // no answer in that case.
                        if (result != null && result.isSuccess() && getMvpView() != null) {
                            // The decoration that was passed in goes back to the view, not the
                            // response string.
                            getMvpView().buyDecorationSuccess(decoration);
                        }
                    }
                });
    }

    /**
     * 使用
     */
    public void useDecoration(long id) {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.useDecoration(myUid, id)
                .subscribe(new OldHttpObserver<ServiceResult<UserInfo>>() {
                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            getMvpView().changeDecorationStateFailed(error.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<UserInfo> result) {
                        if (result != null && result.isSuccess() && getMvpView() != null) {
                            // A where of 0 marks a use. cancelUseDecoration reports through the
                            // same callback with 1.
                            getMvpView().changeDecorationStateSuccess(result.getData(),0);
                        }
                    }
                });
    }

    /**
     * 取消使用
     */
    public void cancelUseDecoration(long id) {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.cancelUseDecoration(myUid, id)
                .subscribe(new OldHttpObserver<ServiceResult<UserInfo>>() {
                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            getMvpView().changeDecorationStateFailed(error.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<UserInfo> result) {
                        if (result != null && result.isSuccess() && getMvpView() != null) {
                            // A where of 1 marks a cancel, so the view can tell it from a use (0).
                            getMvpView().changeDecorationStateSuccess(result.getData(), 1);
                        }
                    }
                });
    }
}
