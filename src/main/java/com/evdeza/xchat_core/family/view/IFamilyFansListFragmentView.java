/*
 * Callbacks that pass a whole FansListInfo object rather than a list on refresh or load-more, each
 * with its own failure message.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.FansListInfo;

public interface IFamilyFansListFragmentView extends MvpView {

    void onLoadMoreData(FansListInfo fansListInfo);

    void onLoadMoreDataFail(String msg);

    void onRefreshData(FansListInfo fansListInfo);

    void onRefreshDataFail(String msg);
}
