/*
 * Callbacks for a user's dynamics. Success brings one page of items along with its page number;
 * failure brings a code and an error.
 */
package com.evdeza.star.ui.user.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.feed.bean.Dynamic;

import java.util.List;

/**
 * 用户动态列表的界面回调（UserDynamicPresenter）
 */
public interface UserDynamicView extends MvpView {

    /**
     * @param dynamicList 本页动态
     * @param page        请求的页码，原样返回
     */
    void requestDynamicsSuccess(List<Dynamic> dynamicList, int page);

    void requestDynamicsFail(int code, String error);
}
