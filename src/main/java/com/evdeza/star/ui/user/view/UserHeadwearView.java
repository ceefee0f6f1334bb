/*
 * Callbacks that deliver a user's head wear list, or a failure code and message.
 */
package com.evdeza.star.ui.user.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.car.UserDressUpInfoBean;

import java.util.List;

/**
 * 用户头饰界面回调（UserHeadwearPresent）
 */
public interface UserHeadwearView extends MvpView {

    void requestSuccess(List<UserDressUpInfoBean> list);

    void requestFaile(int code, String msg);
}
