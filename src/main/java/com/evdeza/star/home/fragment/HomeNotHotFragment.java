/*
 * Shows one home tab's room list, loaded 30 rooms per page through the home core and delivered
 * back by core events. The tab comes from the fragment arguments. The pageIndex field decides
 * which page loadData asks for: reloads, refresh and user updates set it to 1, and result events
 * overwrite it and then advance it. The loaded list is kept across state saves, so a restored
 * fragment can show its rooms without asking again. Clicking a row opens that room.
 */
package com.evdeza.star.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.base.BaseFragment2;
import com.evdeza.star.home.adapter.HomeNotHotAdapter;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.home.IHomeCoreClient;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class HomeNotHotFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "E";
    private TabInfo tabInfo;
    /**
     * The next page to request, counting from 1. It is reset to 1 for every full reload and
     * advances after a non-empty page arrives or a saved list is restored.
     */
    private int pageIndex = 1;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private HomeNotHotAdapter adapter;
    private List<HomeRoom> roomList;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_hot;
    }

    public static HomeNotHotFragment newInstance(TabInfo tabInfo) {
        HomeNotHotFragment fragment = new HomeNotHotFragment();
        Bundle bundle = new Bundle();
        // The key "home_tab_info" must match the one read back in onInitArguments.
        bundle.putParcelable("home_tab_info", tabInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (roomList != null) {
            // putParcelableArrayList takes an ArrayList, so this cast relies on roomList being an
            // ArrayList at runtime.
            outState.putParcelableArrayList("key_home_no_hot_list", (ArrayList) roomList);
        }
    }

    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored list is used by initData to skip the first request.
            roomList = savedInstanceState.getParcelableArrayList("key_home_no_hot_list");
        }
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        if (bundle != null) {
            tabInfo = bundle.getParcelable("home_tab_info");
        }
    }

    private void loadData() {
        // Nothing is requested until the tab arrives, because the tab id selects the data.
        if (tabInfo != null) {
            // The page size of 30 here must match the checks in initData, onGetHomeDataByTab and
            // onLoadMoreRequested, which treat fewer than 30 rooms as the last page.
            CoreManager2.getCore(IHomeCore.class).getMainDataByTab(tabInfo.getId(), pageIndex, 30);
        }
    }

    @Override
    public void onFindViews() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        // The pull gesture is turned off, but setRefreshing still shows and hides the spinner
        // while page 1 loads.
        mRefreshLayout.setEnabled(false);
    }

    @Override
    public void onReloadData() {
        super.onReloadData();
        pageIndex = 1;
        showLoading();
        loadData();
    }

    @Override
    public void onSetListener() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initiate() {
        // roomList may be null here or may hold a restored list.
        adapter = new HomeNotHotAdapter(mContext, roomList);
        View view = new View(mContext);
        // A blank footer 5 dp high leaves a small gap below the last room.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(mContext, 5));
        view.setLayoutParams(lp);
        adapter.addFooterView(view);
        mRecyclerView.setAdapter(adapter);
        // Load-more requests arrive in onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        AbsNimLog.i(TAG, "懒加载数据...." + tabInfo.getName() + "----" + roomList);
        // An empty or missing list means a fresh start, so page 1 is fetched with the spinner
        // showing.
        if (CollectionUtils.isEmpty(roomList)) {
            mRefreshLayout.setRefreshing(true);
            pageIndex = 1;
            loadData();
        } else {
            adapter.setNewData(roomList);
            // The next page follows the pages already held in the restored list.
            pageIndex = (roomList.size() + 29) / 30 + 1;
            // A restored list of 45 rooms gives (45 + 29) / 30 + 1 = 3. A list of fewer than 30
            // rooms held only one partial page, so load-more is switched off.
            if (roomList.size() < 30) {
                adapter.setEnableLoadMore(false);
            }
        }
    }

    @CoreClientEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeDataByTab(List<HomeRoom> data, int tabId, int pageIndex) {
        // Core events reach every listening fragment, so results for other tabs are dropped by
        // comparing the tab id.
        if (tabInfo != null && tabId == tabInfo.getId()) {
            // The page number in the event replaces the local one, so the increment below counts
            // from the page that actually arrived.
            this.pageIndex = pageIndex;
            AbsNimLog.i("devlog", tabInfo.getName() + "---->数据加载回来了一次...." + pageIndex);
            if (!CollectionUtils.isEmpty(data)) {
                if (pageIndex == 1) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    hideStatus();
                    // The old list is cleared before the new page replaces it.
                    if (!CollectionUtils.isEmpty(roomList)) {
                        roomList.clear();
                    }
                    roomList = data;
                    adapter.setNewData(roomList);
                    // A first page shorter than 30 rooms means there is nothing more to load.
                    if (data.size() < 30) {
                        adapter.setEnableLoadMore(false);
                    }
                } else {
                    adapter.addData(data);
                    adapter.loadMoreComplete();
                }
                // After page 1 arrives pageIndex becomes 2, which also unblocks
                // onLoadMoreRequested.
                this.pageIndex++;
            } else {
                // An empty page 1 shows the no-data state. An empty later page ends load-more, and
                // the true argument hides the load-more footer.
                if (pageIndex == 1) {
                    mRefreshLayout.setRefreshing(false);
                    showNoData();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }
    }

    @CoreClientEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeDataByTabFail(String error, int tabId, int pageIndex) {
        if (tabInfo != null && tabId == tabInfo.getId()) {
            // pageIndex goes back to the failed page, so the next attempt asks for the same page
            // again.
            this.pageIndex = pageIndex;
            if (pageIndex == 1) {
                mRefreshLayout.setRefreshing(false);
                showNetworkErr();
            } else {
                adapter.loadMoreFail();
                toast(error);
            }
        }
    }

    @Override
    public void onRefresh() {
        AbsNimLog.i("devlog", "刷新加载数据");
        // A short page earlier may have switched load-more off, so it is turned back on before
        // page 1 is fetched again.
        adapter.setEnableLoadMore(true);
        pageIndex = 1;
        loadData();
    }


    @Override
    public void onLoadMoreRequested() {
        // While pageIndex is still 1, no first page has arrived yet, so a load-more request is
        // ignored.
        if (pageIndex == 1) {
            return;
        }
        if (NetworkUtil.isNetAvailable(mContext)) {
            // Fewer than 30 rooms in roomList means the list ended on its first page, so paging
            // stops instead of sending a request.
            if (roomList == null || roomList.size() < 30) {
                adapter.setEnableLoadMore(false);
            } else {
                AbsNimLog.i("devlog", "加载更多加载数据");
                loadData();
            }
        } else {
            // Without a network, loading ends instead of failing, so the footer does not keep
            // offering a retry.
            adapter.loadMoreEnd(true);
        }
    }


    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        AbsNimLog.i("devlog", "用户更新加载数据....");
        // A change to the current user reloads the tab from page 1.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (CollectionUtils.isEmpty(roomList)) {
            return;
        }
        RoomInfo roomInfo = roomList.get(position);
        // A null entry at the clicked position opens nothing.
        if (roomInfo == null) {
            return;
        }
        AVRoomActivity.start(getContext(), roomInfo.getUid());
    }
}
