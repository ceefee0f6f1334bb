/*
 * Shows the current user's followed accounts in a paged, pull-to-refresh list and, when a row's
 * lookup finishes, either opens that user's room or explains why not. loadData requests whatever
 * page the shared page field holds, and showAttentions and showError take the finished page,
 * deciding between replacing and appending rows. Refresh and the error-view retry reset page to 1,
 * scrolling to the end increments it, and a failed load-more rolls it back. The room lookup
 * answers arrive in onGetUserRoom or onGetUserRoomFail, which both close the progress dialog
 * first.
 */
package com.evdeza.star.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.decoration.view.SelectFriendActivity;
import com.evdeza.star.ui.relation.adapter.AttentionListAdapter;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.AttentionCore;
import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注列表。isSend 为 true 时（SelectFriendActivity 里）每行显示"赠送"，点击后由宿主弹确认框。
 */
public class AttentionFragment extends BaseFragment {
    private static final int PAGE_SIZE = 20;

    SwipeRefreshLayout refreshLayout;
    /**
     * 赠送模式的宿主；其它宿主下为 null，"赠送"不做任何事
     */
    SelectFriendActivity sureDialog;
    private RecyclerView recyclerView;
    private AttentionListAdapter adapter;
    /**
     * 1-based page index shared by loadData and both result handlers; it must still equal the
     * requested page when a result arrives, because the handlers read it to choose between
     * replacing and appending.
     */
    private int page = 1;

    /**
     * Stores isSend in the arguments so it is kept when the fragment is re-created; onSetListener
     * reads it back into the adapter.
     */
    public static AttentionFragment newInstance(boolean isSend) {
        AttentionFragment fragment = new AttentionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSend", isSend);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SelectFriendActivity) {
            sureDialog = (SelectFriendActivity) activity;
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_fans_list;
    }

    @Override
    public void onFindViews() {
        refreshLayout = mView.findViewById(R.id.swipe_refresh);
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    @Override
    public void onSetListener() {
        adapter = new AttentionListAdapter(new ArrayList<>());
        // Missing arguments, as with direct construction instead of newInstance, fall back to
        // normal mode with no gift button.
        adapter.setSend(getArguments() != null && getArguments().getBoolean("isSend"));
        adapter.setRylListener(new AttentionItemClickListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Reaching the end advances page before loading so the request asks for the next page;
        // showError undoes the increment if that load fails.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadData();
        }, recyclerView);
        // Pull-to-refresh restarts from page 1, which makes showAttentions replace the list
        // instead of appending to it.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            loadData();
        });
    }

    @Override
    public void initiate() {
        showLoading();
        loadData();
    }

    private void loadData() {
        // Requests PAGE_SIZE items of the current page for the logged-in uid; the result goes to
        // an AttentionSubscriber bound to this fragment.
        CoreManager2.getCore(AttentionCore.class)
                .getAttentionList(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), page, PAGE_SIZE)
                .subscribe(new AttentionSubscriber(this));
    }

    void showAttentions(List<AttentionInfo> data, SwipeRefreshLayout refreshLayout) {
        // Stop the pull-to-refresh spinner whichever kind of load finished.
        refreshLayout.setRefreshing(false);
        if (page == 1) {
            hideStatus();
            // An empty first page clears old rows and shows the empty-state text, returning before
            // the end-of-list check.
            if (data == null || data.isEmpty()) {
                adapter.setNewData(new ArrayList<>());
                showNoData(getString(R.string.no_attention_text));
                return;
            }
            adapter.setNewData(data);
        } else {
            // Later pages end the load-more spinner and append; a null page appends nothing and
            // falls through to end the list.
            adapter.loadMoreComplete();
            if (data != null) {
                adapter.addData(data);
            }
        }
        // A short page marks the last one: with PAGE_SIZE 20, a page of 13 items ends loading,
        // while exactly 20 keeps it enabled so one more request follows, and an empty reply to
        // that one ends it.
        if (data == null || data.size() < PAGE_SIZE) {
            adapter.loadMoreEnd(true);
        }
    }

    void showError(String error, SwipeRefreshLayout refreshLayout) {
        refreshLayout.setRefreshing(false);
        if (page == 1) {
            showNetworkErr();
        } else {
            // Roll back the increment from the load-more listener so the next attempt asks for the
            // same page again; a first-page failure shows the network-error view instead.
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retrying from the status view reloads from page 1 behind the loading indicator.
        return v -> {
            page = 1;
            showLoading();
            loadData();
        };
    }

    /**
     * "找他"的结果（AttentionItemClickListener 发起查询并显示进度框）
     */
    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetUserRoom(RoomInfo info) {
        // Close the progress dialog before deciding, so it is dismissed on every outcome.
        getDialogManager().dismissDialog();
        RoomInfo current = AvRoomDataManager.get().mCurrentRoomInfo;
        // A positive room uid means the user is in a room; if it matches the room this client is
        // in now, it stays put instead of re-entering, otherwise that room opens.
        if (info != null && info.getUid() > 0) {
            if (current != null && current.getUid() == info.getUid()) {
                toast("已经和对方在同一个房间");
            } else {
                AVRoomActivity.start(mContext, info.getUid());
            }
        } else {
            toast("对方不在房间内");
        }
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetUserRoomFail(String errorMessage) {
        // The failure path also dismisses the dialog and shows the message exactly as received.
        getDialogManager().dismissDialog();
        toast(errorMessage);
    }
}
