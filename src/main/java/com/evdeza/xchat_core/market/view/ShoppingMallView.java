/*
 * Callbacks driven by ShoppingMallPresent; buy and give successes return the caller's own
 * decoration or receiver, and where is 0 after a use and 1 after a cancel.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;

public interface ShoppingMallView extends MvpView {
    void buyDecorationSuccess(Decoration decoration);

    void buyDecorationFailed(int code, String error);

    void sendDecorationSuccess(UserInfo userInfo);

    void sendDecorationFailed(int code, String error);

    void changeDecorationStateSuccess(UserInfo userInfo, int where);

    void changeDecorationStateFailed(String error);

    void requestPodsInfoSuccess(PodInfo podInfo);

    void requestPodsInfoFail(String errorStr);

    /**
     * Receives the string data of a successful exchange result.
     */
    void exchangePodsSuccess(String error);

    void exchangePodsFail(String errorStr);
}
