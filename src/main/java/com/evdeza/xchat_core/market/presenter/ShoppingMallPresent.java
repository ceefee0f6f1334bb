/*
 * Runs the shop screen: each public method reads the current user's id from the auth core, sends
 * one request through a shared ShoppingModel, and reports the outcome to the attached
 * ShoppingMallView. Buying and giving use the same pay request and differ only in receiver, days
 * and pay type. Every callback first checks that a view is still attached, so a response that
 * arrives after the view is gone is dropped. A success callback also needs a non-null result that
 * reports success.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.ShoppingMallView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class ShoppingMallPresent extends BaseMvpPresenter<ShoppingMallView> {

    /**
     * Created once in the constructor and used by every request of this presenter.
     */
    private ShoppingModel model;

    public ShoppingMallPresent() {

        model = new ShoppingModel();
    }


    /**
     * 购买
     */
    public void buyDecoration(final Decoration decoration) {
        // A null decoration ends the call with no request and no view callback.
        if (decoration == null) {
            return;
        }
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Buying is for oneself, so the current user is both payer and receiver, and days and pay
        // type are sent as 0; sendDecoration forwards its own values instead.
        model.payForDecoration(myUid, myUid, decoration.id, 0, 0)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            // The status code is taken from the error's response data, or -1 when
                            // the error or its response data is null.
                            getMvpView().buyDecorationFailed((null != error && null != error.responseData) ? error.responseData.statusCode : -1, error.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        // A non-null result that does not report success calls neither success nor
                        // failure, so the view gets no signal in that case.
                        if (result != null && result.isSuccess() && getMvpView() != null) {
                            // The caller's decoration is handed back, not server data, so the view
                            // knows which item was bought.
                            getMvpView().buyDecorationSuccess(decoration);
                        }
                    }
                });
    }

    /**
     * 赠送
     */
    public void sendDecoration(long id, final UserInfo userInfo, long days, int payType) {
        // A null receiver ends the call with no request and no view callback.
        if(userInfo == null){
            return;
        }
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Same pay request as buying, but the receiver is the given user and the caller's days and
        // pay type are passed through.
        model.payForDecoration(myUid, userInfo.getUid(), id, days, payType)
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
                            // The success callback gets back the receiver the caller passed in.
                            getMvpView().sendDecorationSuccess(userInfo);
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
                            // The server's updated user info goes to the view; 0 marks this as the
                            // result of a use, while cancelUseDecoration sends 1 through the same
                            // callback.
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
                            // 1 marks this as the result of a cancel, telling it apart from the 0
                            // that useDecoration sends.
                            getMvpView().changeDecorationStateSuccess(result.getData(), 1);
                        }
                    }
                });
    }

    /**
     * 获取豆荚信息
     */
    public void requestPodsInfo() {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // On success only the data part of the result is passed to the view.
        model.requestPodsInfo(myUid).subscribe(new OldHttpObserver<ServiceResult<PodInfo>>() {
            @Override
            public void onFail(RequestError error) {
                if (getMvpView() != null) {
                    getMvpView().requestPodsInfoFail(error.getErrorStr());
                }
            }

            @Override
            public void onSuccess(ServiceResult<PodInfo> result) {
                if (result != null && result.isSuccess() && getMvpView() != null) {
                    getMvpView().requestPodsInfoSuccess(result.getData());
                }
            }
        });
    }

    /**
     * 兑换豆荚
     */
    public void requestExchange(int voucherAccountId, int id) {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The voucher account and item id come from the caller; on success the result's string
        // data is passed to exchangePodsSuccess.
        model.exchangePodGift(myUid, voucherAccountId, id).subscribe(new OldHttpObserver<ServiceResult<String>>() {

            @Override
            public void onFail(RequestError error) {
                if (getMvpView() != null) {
                    getMvpView().exchangePodsFail(error.getErrorStr());
                }
            }

            @Override
            public void onSuccess(ServiceResult<String> result) {
                if (result != null && result.isSuccess() && getMvpView() != null) {
                    getMvpView().exchangePodsSuccess(result.getData());
                }
            }
        });
    }
}
