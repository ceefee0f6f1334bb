/*
 * Buys, gives, uses or cancels the use of one decoration by id for the current user, and reports
 * each outcome to a ShowOnceGoodsView. Every request goes through one ShoppingModel made in the
 * constructor, and every callback first checks that a view is still attached. Unlike the shop
 * presenter, buy and give take only ids, and their success callbacks carry no data.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.ShowOnceGoodsView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class ShowOnceGoodsPresent extends BaseMvpPresenter<ShowOnceGoodsView> {

    /**
     * Created once in the constructor and shared by all four requests.
     */
    private ShoppingModel model;

    public ShowOnceGoodsPresent() {

        model = new ShoppingModel();
    }


    /**
     * 购买
     */
    public void buyDecoration(long id) {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The current user is both payer and receiver; days and pay type are both 0.
        model.payForDecoration(myUid, myUid, id, 0, 0)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            // The status code comes from the error's response data, or -1 when the
                            // error or its response data is null.
                            getMvpView().buyDecorationFailed((null != error && null != error.responseData) ? error.responseData.statusCode : -1, error.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        // A result that is null or does not report success reaches neither view
                        // callback.
                        if (result != null && result.isSuccess() && getMvpView() != null) {
                            getMvpView().buyDecorationSuccess();
                        }
                    }
                });
    }

    /**
     * 赠送
     */
    public void sendDecoration(long id, long uid) {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Giving goes to the given uid, but days and pay type are always 0 here, unlike
        // ShoppingMallPresent, which takes them from the caller.
        model.payForDecoration(myUid, uid, id, 0, 0)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            getMvpView().sendDecorationFailed((null != error && null != error.responseData) ? error.responseData.statusCode : -1, error.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        if (result != null && result.isSuccess() && getMvpView() != null) {
                            getMvpView().sendDecorationSuccess();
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
                            // 0 tells the view this updated user info follows a use; the cancel
                            // path sends 1.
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
                            // 1 marks a cancel, so one callback handles both state changes.
                            getMvpView().changeDecorationStateSuccess(result.getData(), 1);
                        }
                    }
                });
    }

}
