/*
 * Callbacks a search screen implements: matched rooms, toast text, and network-error or empty
 * states.
 */
package com.evdeza.xchat_core.search.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.home.bean.HomeRoom;

import java.util.List;

public interface ISearchView extends MvpView {

    void update(List<HomeRoom> datas);

    void showToast(String str);

    void showNetworkErr();

    void showNoData();
}
