/*
 * Presents the home feed through MainFragmentPresenter, bound by @PresenterBinding. The presenter
 * loads home items and per-category room lists and reports back through the IMainFragmentView
 * callbacks implemented here. A RecyclerView shows the items through HomeFragmentAdapter, with
 * HomeLoadMoreView as its footer and load-more forwarded to the presenter. Six category tab views
 * make up a separate tab bar, categoryLayout, which HomeMainScrollListener shows or hides by
 * comparing the first visible item with categoryTopPosition. HomeMainRefreshListener reloads the
 * feed on swipe.
 */
package com.evdeza.star.home.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.base.BaseMvpFragment;
import com.evdeza.star.home.adapter.HomeFragmentAdapter;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.home.bean.HomeItem;
import com.evdeza.xchat_core.home.presenter.MainFragmentPresenter;
import com.evdeza.xchat_core.home.view.IMainFragmentView;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(MainFragmentPresenter.class)
public class HomeMainFragment extends BaseMvpFragment<IMainFragmentView, MainFragmentPresenter> implements IMainFragmentView, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    public static final String TAG = HomeMainFragment.class.getSimpleName();
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    HomeFragmentAdapter adapter;
    LinearLayout categoryLayout;
    private LinearLayout hotLayout;
    private LinearLayout newStarLayout;
    private LinearLayout recreationLayout;
    private LinearLayout gameLayout;
    private LinearLayout musicLayout;
    private LinearLayout friendsLayout;
    //分类标签view的顶部位置，-1为不显示
    int categoryTopPosition = -1;

    /**
     * Filled in onFindViews. The index of each view equals the tab position that onClick assigns
     * to it (hot 0 through music 5), so both orders must stay aligned.
     */
    List<View> categoryViews = new ArrayList<>();

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new HomeMainRefreshListener(this);

    /**
     * Uses recyclerView, so onFindViews must already have run. When a tab is selected inside the
     * list, page 1 of that category is requested and tab alpha is applied to the separate tab
     * views.
     */
    @Override
    public void initiate() {
        adapter = new HomeFragmentAdapter(mContext, new ArrayList<HomeItem>());
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new HomeLoadMoreView(this));
        adapter.setTabSelectedListener((position, item) -> {
            //tab 切换，拉取第一页数据
            getMvpPresenter().loadCategoryListData(item.getId(), item.getType(), 1);
            //tab alpha
            adapter.applyTabAlpha(position, categoryViews);
        });
        //滚动监听
        recyclerView.addOnScrollListener(new HomeMainScrollListener(this));
    }

    @Override
    public void loadHomeDataFail(String errorMsg) {
        refreshLayout.setRefreshing(false);
        showNetworkErr();
    }

    @Override
    public void loadHomeDataSuccess(List<HomeItem> homeItems) {
        hideStatus();
        refreshLayout.setRefreshing(false);
        adapter.setNewData(homeItems);
    }

    @Override
    public void loadHomeHotDataFail(String errorMessage) {
        refreshLayout.setRefreshing(false);
        adapter.loadMoreComplete();
        AbsNimLog.e(TAG, "load room category list failed");
    }

    /**
     * changeType 1 refreshes one item, 2 removes one and 3 refreshes itemCount items starting at
     * position. A negative position falls back to a full refresh, and any other changeType does
     * nothing. For example, (3, 5, 4) updates items 5 through 8.
     */
    @Override
    public void notifyDataSetChanged(int changeType, int position, int itemCount) {
        AbsNimLog.e(TAG, "position->" + position);
        if (1 == changeType) {
            if (position < 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(position);
            }
        } else if (2 == changeType) {
            if (position < 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRemoved(position);
            }
        } else if (3 == changeType) {
            if (position < 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeChanged(position, itemCount);
            }
        }
    }

    /**
     * An unknown id falls through with position 0. The chosen position is passed to selectTab,
     * together with categoryViews, and to highlightTab.
     */
    @Override
    public void onClick(View v) {
        int position = 0;
        switch (v.getId()) {
            //热门
            case R.id.ll_hot:
                position = 0;
                break;
            //新星
            case R.id.ll_new_star:
                position = 1;
                break;
            //休闲
            case R.id.ll_recreation:
                position = 2;
                break;
            //游戏
            case R.id.ll_game:
                position = 3;
                break;
            //好友
            case R.id.ll_friends:
                position = 4;
                break;
            //音乐
            case R.id.ll_music:
                position = 5;
                break;
            default:
                break;

        }
        adapter.selectTab(position, categoryViews);
        adapter.highlightTab(position);
    }

    @Override
    public void onFindViews() {
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) mView.findViewById(R.id.rv_main_home);
        categoryLayout = (LinearLayout) mView.findViewById(R.id.layout_room_category);
        hotLayout = (LinearLayout) mView.findViewById(R.id.ll_hot);
        newStarLayout = (LinearLayout) mView.findViewById(R.id.ll_new_star);
        recreationLayout = (LinearLayout) mView.findViewById(R.id.ll_recreation);
        gameLayout = (LinearLayout) mView.findViewById(R.id.ll_game);
        friendsLayout = (LinearLayout) mView.findViewById(R.id.ll_friends);
        musicLayout = (LinearLayout) mView.findViewById(R.id.ll_music);
        categoryViews.add(hotLayout);
        categoryViews.add(newStarLayout);
        categoryViews.add(recreationLayout);
        categoryViews.add(gameLayout);
        categoryViews.add(friendsLayout);
        categoryViews.add(musicLayout);
    }

    /**
     * Forwards the request with no arguments, so the presenter decides which category page comes
     * next.
     */
    @Override
    public void onLoadMoreRequested() {
        getMvpPresenter().loadMoreCategoryListData();
    }

    @Override
    public void onNoHomeData() {
        refreshLayout.setRefreshing(false);
        showNoData();
    }

    /**
     * Stops the spinner and sets the footer to its end state.
     */
    @Override
    public void onNoMoreHomeData() {
        refreshLayout.setRefreshing(false);
        adapter.loadMoreEnd(true);
    }

    /**
     * Besides reloading the home data with the loading view shown, this also resets the tabs in
     * the adapter.
     */
    @Override
    public void onReloadData() {
        super.onReloadData();
        showLoading();
        getMvpPresenter().loadHomeData();
        adapter.resetTab();
    }

    /**
     * Three cases: if the presenter holds no items, it loads them with the spinner on. If the
     * presenter has items but the adapter is empty, the cached items are shown without a request.
     * If both have data, nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        //首屏数据
        if (CollectionUtils.isEmpty(getMvpPresenter().getHomeItemList())) {
            refreshLayout.setRefreshing(true);
            getMvpPresenter().loadHomeData();
        } else if (CollectionUtils.isEmpty(adapter.getData())) {
            loadHomeDataSuccess(getMvpPresenter().getHomeItemList());
        }
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(refreshListener);
        hotLayout.setOnClickListener(this);
        newStarLayout.setOnClickListener(this);
        recreationLayout.setOnClickListener(this);
        gameLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
    }

    /**
     * Any open dialog is dismissed first, so the progress dialog shown for biz 2 closes on the
     * next result. biz 1 and 4 both open AVRoomActivity for the RoomInfo in extra[0], and biz 3
     * toasts the String in extra[0]. The casts need extra[0] to have those types, and other biz
     * values only dismiss the dialog.
     */
    @Override
    public void requestOpenRoomResult(int biz, Object... extra) {
        getDialogManager().dismissDialog();
        //开启房间
        if (biz == 1) {
            RoomInfo roomInfo = (RoomInfo) extra[0];
            AVRoomActivity.start(getActivity(), roomInfo.getUid());
        }
        //开启房间时需要先关闭其他房间
        else if (biz == 2) {
            getDialogManager().showProgressDialog(getActivity(), "请稍后...");
            getMvpPresenter().requestExitRoom();
        }
        //错误信息提示
        else if (biz == 3) {
            String errorMsg = (String) extra[0];
            toast(errorMsg);
        }
        else if (biz == 4) {
            RoomInfo roomInfo = (RoomInfo) extra[0];
            AVRoomActivity.start(getActivity(), roomInfo.getUid());
        }
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_main;
    }

}
