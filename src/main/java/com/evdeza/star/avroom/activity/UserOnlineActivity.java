/*
 * Shows the paged list of online users in the current room. The activity asks UserOnlinePresenter
 * for pages of 100, and the answers come back through the two IUserOnlineView callbacks. Page 1
 * replaces the list and ends the swipe refresh, while later pages are appended. pageIndex is the
 * shared cursor: refresh and reload reset it to 1, each successful response advances it, and load
 * more requests whatever value it holds.
 */
package com.evdeza.star.avroom.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evdeza.star.avroom.adapter.UserOnlineAdapter;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.UserOnlinePresenter;
import com.evdeza.xchat_core.room.view.IUserOnlineView;
import com.evladex.star.R;

import java.util.List;

@PresenterBinding(UserOnlinePresenter.class)
public class UserOnlineActivity extends BaseMvpActivity<IUserOnlineView, UserOnlinePresenter> implements IUserOnlineView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UserOnlineAdapter adapter;

    private int pageIndex = 1;
    /**
     * Stays 0 when no room is current, and requests are still sent with that value.
     */
    private long roomUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_online);

        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (null != roomInfo)
            roomUid = roomInfo.getUid();

        findViewById(R.id.back).setOnClickListener(v -> finish());

        refreshLayout = findViewById(R.id.finish_refreshLayout);
        recyclerView = findViewById(R.id.recycleView);
        adapter = new UserOnlineAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> {
            pageIndex = 1;
            getMvpPresenter().getUserOnlineList(roomUid, pageIndex, 100);
        });

        adapter.setOnLoadMoreListener(() ->
                getMvpPresenter().getUserOnlineList(roomUid, pageIndex, 100), recyclerView);

        // The first request passes 1 directly. pageIndex is also 1 here, so a successful reply
        // moves it to 2 for the first load more.
        getMvpPresenter().getUserOnlineList(roomUid, 1, 100);
    }

    @Override
    public void onReloadDate() {
        pageIndex = 1;
        getMvpPresenter().getUserOnlineList(roomUid, pageIndex, 100);
    }

    @Override
    public void onRequestOnlineUsersFail(String error, int page) {
        // If the first page fails, the list is cleared and the network error view is shown. If a
        // later page fails, load more is only marked as failed, so the rows already loaded stay.
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            adapter.setNewData(null);
            showNetworkErr();
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onRequestOnlineUsersSuccess(List<OnlineChatMember> chatMembers, int page) {

        hideStatus();
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            adapter.setNewData(chatMembers);
            if (chatMembers == null || chatMembers.size() == 0) {
                showNoData();
            }
        } else {
            if (chatMembers != null && chatMembers.size() > 0)
                adapter.addData(chatMembers);
        }

        // A full page of 100 means more may follow. A shorter page, for example 37 items, ends
        // load more.
        if (chatMembers != null && chatMembers.size() >= 100) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(true);
        }
        // Advanced after every success, even an empty page, so the next load more asks for the
        // following page.
        pageIndex++;
    }
}
