/*
 * Declares the buy and state-change callbacks ShoppingMallView also has; purchase failures give a
 * status code and message, while state-change failures give only a message.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.user.bean.UserInfo;

public interface MyDecorationsView extends MvpView {
    void buyDecorationSuccess(Decoration decoration);

    void buyDecorationFailed(int code, String error);

    void changeDecorationStateSuccess(UserInfo userInfo, int where);

    void changeDecorationStateFailed(String error);
}
