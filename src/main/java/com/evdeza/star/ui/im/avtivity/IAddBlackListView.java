package com.evdeza.star.ui.im.avtivity;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

/**
 * Callbacks for loading a user list and for the boolean outcome of blacklist add and remove
 * requests.
 */
public interface IAddBlackListView extends MvpView {
    /**
     * 请求用户列表失败
     */
    void requestBlackListFail(String s);

    /**
     * 请求用户列表成功
     *
     * @param list 用户列表
     */
    void requestBlackListSuccess(List<UserInfo> list);

    /**
     * 移除黑名单回调
     * @param b boolean
     */
    void removeFromBlackListSuccessOrNot(boolean b);

    /**
     * 添加黑名单回调
     * @param b boolean
     */
    void addToBlackListSuccessOrNot(boolean b);
}
