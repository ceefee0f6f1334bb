/*
 * Callbacks a presenter uses to deliver a user's cars and head wears. Each kind gets either a
 * success list or a failure code and message.
 */
package com.evdeza.star.ui.user.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.car.UserDressUpInfoBean;

import java.util.List;

/**
 * 用户装扮（座驾 + 头饰）界面回调（UserDecorationPresenter）
 */
public interface UserDecorationView extends MvpView {

    void requestCarsSuccess(List<UserDressUpInfoBean> carList);

    void requestCarsFailed(int code, String message);

    void requestHeadWearsSuccess(List<UserDressUpInfoBean> headWearList);

    void requestHeadWearsFailed(int code, String message);
}
