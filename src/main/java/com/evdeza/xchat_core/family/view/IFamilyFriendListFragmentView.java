/*
 * Callbacks that hand lists of UserInfo to a friend list view, split into refresh and load-more,
 * each with its own failure callback.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

public interface IFamilyFriendListFragmentView extends MvpView {

    void onLoadMoreData(List<UserInfo> userInfos);

    void onLoadMoreDataFail(String msg);

    void onRefreshData(List<UserInfo> userInfos);

    void onRefreshDataFail(String msg);
}
