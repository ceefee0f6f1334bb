/*
 * Shows the current user's fans as a paged list with pull-to-refresh, load-more and follow-back.
 * initiate, refresh, load-more and the retry listener all set the shared page counter and then
 * call loadData. loadData's result lands in showFans or showError, and both branch on page == 1 to
 * either replace the list or append to it. In send mode, tapping a fan hands its uid and nick to
 * the hosting SelectFriendActivity; otherwise the tap opens the fan's home page. Follow-back goes
 * through IPraiseCore, and its result returns through the IPraiseClient events.
 */
package com.evdeza.star.ui.relation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.decoration.view.SelectFriendActivity;
import com.evdeza.star.ui.relation.adapter.FansViewAdapter;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.praise.IPraiseClient;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_core.user.AttentionCore;
import com.evdeza.xchat_core.user.bean.FansInfo;
import com.evdeza.xchat_core.user.bean.FansListInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 我的粉丝列表：点击进入主页（赠送模式下交给 SelectFriendActivity 确认赠送），未回关的可以直接关注
 */
public class FansListFragment extends BaseFragment implements FansViewAdapter.OnItemClickListener {
    /**
     * Page size sent with each request. It also marks the end: a page shorter than this turns
     * load-more off.
     */
    private static final int PAGE_SIZE = 20;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FansViewAdapter adapter;
    /**
     * Set only when the host is a SelectFriendActivity. Under any other host it stays null, and
     * send-mode taps then do nothing.
     */
    private SelectFriendActivity selectFriendActivity;
    private boolean isSend;
    /**
     * 1-based page shared by every load path. Load-more increments it before requesting, and
     * showError rolls it back when a later page fails.
     */
    private int page = 1;
    /**
     * Holds only the latest request, because each loadData call overwrites it. onDestroy therefore
     * disposes just that one.
     */
    private Disposable disposable;

    public static FansListFragment newInstance(boolean isSend) {
        FansListFragment fragment = new FansListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSend", isSend);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        isSend = arguments.getBoolean("isSend");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SelectFriendActivity) {
            selectFriendActivity = (SelectFriendActivity) activity;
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
        adapter = new FansViewAdapter(new ArrayList<>());
        adapter.setRylListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Load-more bumps the page before loading. For example, after a full page 1 this requests
        // page 2.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadData();
        }, recyclerView);
        // Refresh goes back to page 1, so showFans replaces the rows instead of appending to them.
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
        // Requests the fans of the logged-in uid. Both outcomes stop the refresh spinner, in
        // showFans or showError.
        disposable = CoreManager2.getCore(AttentionCore.class)
                .getFansList(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), page, PAGE_SIZE)
                .subscribe(this::showFans, throwable -> showError());
    }

    private void showFans(FansListInfo info) {
        refreshLayout.setRefreshing(false);
        // A null response is handled the same way as an empty page.
        List<FansInfo> list = info == null ? null : info.getFansList();
        // First page: clears the status view and replaces the rows. An empty first page shows the
        // no-fan text and returns before the end-of-list check.
        if (page == 1) {
            hideStatus();
            if (list == null || list.isEmpty()) {
                adapter.setNewData(new ArrayList<>());
                showNoData(getString(R.string.no_fan_text));
                return;
            }
            adapter.setNewData(list);
        } else {
            // Later pages end the load-more spinner and then append whatever arrived. A null page
            // appends nothing.
            adapter.loadMoreComplete();
            if (list != null) {
                adapter.addData(list);
            }
        }
        // A short page ends paging. For example, 13 items with PAGE_SIZE 20 means no more pages.
        // Exactly 20 leaves load-more on, so the next request may return an empty page, which then
        // ends it.
        if (list == null || list.size() < PAGE_SIZE) {
            adapter.loadMoreEnd(true);
        }
    }

    private void showError() {
        refreshLayout.setRefreshing(false);
        // A failed first page shows the network error view. A failed later page undoes the
        // increment, so the next load-more retries that same page.
        if (page == 1) {
            showNetworkErr();
        } else {
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry from the error view restarts at page 1 behind the loading view.
        return v -> {
            page = 1;
            showLoading();
            loadData();
        };
    }

    @Override
    public void onItemClick(FansInfo item) {
        if (isSend) {
            if (selectFriendActivity != null) {
                selectFriendActivity.showSureDialog(String.valueOf(item.getUid()), item.getNick());
            }
        } else {
            UserIndexActivity.start(mContext, item.getUid());
        }
    }

    @Override
    public void onAttentionBtnClick(FansInfo item) {
        // onPraise or onPraiseFaith closes this dialog.
        getDialogManager().showProgressDialog(mContext, getString(R.string.waiting_text));
        CoreManager2.getCore(IPraiseCore.class).praise(item.getUid());
    }

    /**
     * 回关成功：该粉丝的关注按钮隐藏
     */
    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onPraise(long uid) {
        getDialogManager().dismissDialog();
        // Marks every loaded row with that uid as liked and redraws only those rows. The loop
        // keeps going after the first match.
        List<FansInfo> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUid() == uid) {
                data.get(i).setLike(true);
                adapter.notifyItemChanged(i);
            }
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onPraiseFaith(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @Override
    public void onDestroy() {
        // Disposing stops a pending result from reaching the views of a destroyed fragment.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
