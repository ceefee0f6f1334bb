/*
 * Callbacks driven by ShowOnceGoodsPresent; buy and give successes carry nothing, payment failures
 * add a status code, and where is 0 after a use and 1 after a cancel.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.UserInfo;

public interface ShowOnceGoodsView extends MvpView {
    void sendDecorationSuccess();

    void sendDecorationFailed(int code, String error);

    void buyDecorationSuccess();

    void buyDecorationFailed(int code, String error);

    void changeDecorationStateSuccess(UserInfo userInfo, int where);

    void changeDecorationStateFailed(String error);
}
