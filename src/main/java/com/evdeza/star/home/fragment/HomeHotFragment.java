/*
 * Shows a paged, pull-to-refresh list of hot rooms fetched through IHomeCore, 12 rooms per page.
 * Requests go out through onRefreshing using the shared page field. Replies come back through the
 * @CoreClientEvent callbacks, which reset page from the reported page number and advance it on
 * success. Page 1 replaces the list and drives the refresh spinner and status views; later pages
 * append to it and drive the adapter's load-more footer. The two listener classes read and write
 * page and adapter directly, and the room list is saved to and restored from the instance state
 * bundle.
 */
package com.evdeza.star.home.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.evdeza.star.base.BaseFragment2;
import com.evdeza.star.home.adapter.HomeHotAdapter;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.home.IHomeCoreClient;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class HomeHotFragment extends BaseFragment2 {
    static final String LOG_TAG = HomeHotFragment.class.getSimpleName();


    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    public static HomeHotFragment newInstance() {
        HomeHotFragment mineFragment = new HomeHotFragment();
        return mineFragment;
    }

    HomeHotAdapter adapter;
    private List<HomeRoom> roomList;
    /**
     * Number of the next page to request. It is set to 1 before a fresh load and incremented after
     * each non-empty reply, so once page 1 has loaded it holds 2.
     */
    int page = 1;


    private SwipeRefreshLayout.OnRefreshListener refreshListener = new HomeHotRefreshListener(this);


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_hot;
    }


    /**
     * Requests whatever page currently holds, with a page size of 12, so callers must set page
     * first.
     */
    final void onRefreshing() {
        CoreManager2.getCore(IHomeCore.class).getHomeData(page, 12);
    }


    /**
     * Trace: a reply for page 1 with rooms clears roomList (or creates it when null), refills it
     * and sets page to 2. A later reply for page 2 appends to the list and sets page to 3. An
     * empty later page ends load-more, and an empty first page shows the no-data state.
     */
    @CoreClientEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeData(HotInfo hotInfo, int pageNum) {
        AbsNimLog.e(LOG_TAG, "onGetHomeData-- mPage: " + page);
        // Adopts the page number reported by the reply, so the branch below follows the page that
        // was actually loaded.
        page = pageNum;
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            if (null != hotInfo && !CollectionUtils.isEmpty(hotInfo.listRoom)) {
                hideStatus();
                if (!CollectionUtils.isEmpty(roomList))
                    roomList.clear();
                if (null == roomList)
                    roomList = new ArrayList<>();

                roomList.addAll(hotInfo.listRoom);
                adapter.setNewData(roomList);
                // Keeps load-more from triggering when the first page does not fill the screen.
                adapter.disableLoadMoreIfNotFullPage(recyclerView);
                page++;
            } else {
                showNoData();
            }
        } else {
            if (!CollectionUtils.isEmpty(hotInfo.listRoom)) {
                adapter.loadMoreComplete();
                roomList.addAll(hotInfo.listRoom);
                adapter.setNewData(roomList);
                page++;
            } else {
                adapter.loadMoreEnd(true);
            }
        }

    }

    /**
     * Sets page back to the page that failed, so the next request retries it. A failure on page 1
     * stops the spinner and shows the network error; a failure on a later page marks the footer as
     * failed.
     */
    @CoreClientEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeListFail(String error, int currentPage) {
        AbsNimLog.e(LOG_TAG, "onGetHomeListFail-- mPage: " + page);
        page = currentPage;
        if (1 == page) {
            refreshLayout.setRefreshing(false);
            showNetworkErr();
        } else {
            adapter.loadMoreFail();
        }
    }

    /**
     * Any update to the current user restarts the list from page 1.
     */
    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        AbsNimLog.e(LOG_TAG, "onCurrentUserInfoUpdate-- mPage: " + page);
        page = 1;
        onRefreshing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public void onFindViews() {
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
    }

    @Override
    public void onReloadData() {
        AbsNimLog.e(LOG_TAG, "onCurrentUserInfoUpdate-- mPage: " + page);
        super.onReloadData();
        page = 1;
        showLoading();
        onRefreshing();
    }

    /**
     * Saves roomList only when it has items; restoreState reads it back under the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        AbsNimLog.e(LOG_TAG, "onSaveInstanceState-- mPage: " + page);
        super.onSaveInstanceState(outState);
        if (!CollectionUtils.isEmpty(roomList)) {
            outState.putParcelableArrayList("key_home_hot_list", (ArrayList<? extends Parcelable>) roomList);
        }
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(refreshListener);

    }

    /**
     * When a bundle is present, roomList is replaced by the saved list, which is null if nothing
     * was stored under the key.
     */
    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            AbsNimLog.e(LOG_TAG, "restoreState-- mPage: " + page);
            roomList = savedInstanceState.getParcelableArrayList("key_home_hot_list");
        }

    }

    /**
     * The adapter is built around whatever roomList holds at this point, which may be a restored
     * list. Load-more starts disabled, and HomeHotLoadMoreListener is set as its listener.
     */
    @Override
    public void initiate() {
        adapter = new HomeHotAdapter(mContext, roomList);
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(new HomeHotLoadMoreListener(this), recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

    }

    /**
     * A list that already has items is shown again without a request. Otherwise page 1 is loaded
     * with the spinner on.
     */
    @Override
    protected void lazyLoadData() {
        AbsNimLog.e(LOG_TAG, "onLazyLoadData-- mPage: " + page);
        refreshLayout.setRefreshing(false);
        AbsNimLog.i(LOG_TAG, "懒加载数据....热门----" + roomList);
        if (!CollectionUtils.isEmpty(roomList)) {
            adapter.setNewData(roomList);
        } else {
            page = 1;
            refreshLayout.setRefreshing(true);
            onRefreshing();
        }

    }
}
