/*
 * Connects a room search screen to SearchModel. searchRooms only asks the model to search and
 * returns at once. Results come back later as IRoomCoreClient events, which the @CoreClientEvent
 * methods receive and pass to the view.
 */
package com.evdeza.xchat_core.search.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.search.model.SearchModel;
import com.evdeza.xchat_core.search.view.ISearchView;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.NetworkUtil2;

import java.util.List;

public class SearchPresenter extends BaseMvpPresenter<ISearchView> {

    private SearchModel searchModel;

    public SearchPresenter() {
        searchModel = new SearchModel();
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onSearchRoom(final List<HomeRoom> datas) {
        getMvpView().update(datas);
    }

    /**
     * Uses the device's network state to choose the feedback: with a connection the server error
     * is shown as a toast plus an empty state, and without one only the network-error view is
     * shown.
     */
    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onSearchRoomFail(final String error) {
        if (NetworkUtil2.isNetworkAvailable(BasicConfig.INSTANCE.getAppContext())) {
            getMvpView().showToast(error);
            getMvpView().showNoData();
        } else {
            getMvpView().showNetworkErr();
        }
    }

    public void searchRooms(String searchName) {
        searchModel.searchRoom(searchName);
    }
}
