/*
 * Runs the home room screen. The bound RoomFragmentPresenter loads the index items and labels, and
 * results come back through the IRoomFragmentView callbacks. Picking a label, either in the
 * horizontal label bar or inside the room adapter, goes through selectLabel. That method asks for
 * the category's rooms, moves the bar's highlight and keeps the adapter in step.
 * ScrollVisibilityListener shares stickyPosition with this class and shows the label bar once the
 * list has scrolled past that position. The open-room button enters, leaves or opens a room
 * depending on the current room's owner.
 */
package com.evdeza.star.home.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.base.BaseMvpFragment;
import com.evdeza.star.home.adapter.HomeRoomAdapter;
import com.evdeza.star.home.adapter.LabelCategoryAdapter;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.scroll.NoSnapSmoothScroller;
import com.evdeza.star.ui.search.SearchActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.home.bean.IndexItem;
import com.evdeza.xchat_core.home.bean.LabelInfo;
import com.evdeza.xchat_core.home.presenter.RoomFragmentPresenter;
import com.evdeza.xchat_core.home.view.IRoomFragmentView;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(RoomFragmentPresenter.class)
public class HomeRoomFragment extends BaseMvpFragment<IRoomFragmentView, RoomFragmentPresenter> implements IRoomFragmentView, View.OnClickListener, HomeRoomAdapter.OnLabelSelectedListener, LabelCategoryAdapter.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView roomRecyclerView;
    /**
     * Package-private so ScrollVisibilityListener can read item view types.
     */
    HomeRoomAdapter roomAdapter;

    /**
     * Package-private so ScrollVisibilityListener can show or hide the label bar.
     */
    RecyclerView labelRecyclerView;
    private LabelCategoryAdapter labelAdapter;

    /**
     * Index of the highlighted label, starting at 0. selectLabel ignores a request for this same
     * index.
     */
    private int selectedLabelIndex = 0;


    /**
     * The same list object is handed to the room adapter and later cleared and refilled on each
     * successful load.
     */
    private List<IndexItem> indexItems = new ArrayList<>();

    private List<LabelInfo> labelList = new ArrayList<>();

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_room;
    }

    @Override
    public void onFindViews() {
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        roomRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_home_rooms);
        labelRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
    }

    @Override
    public void onSetListener() {
        mView.findViewById(R.id.layout_search).setOnClickListener(this);
        mView.findViewById(R.id.iv_open_room).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        // With no network the spinner stops at once.
        if (NetworkUtil.isNetAvailable(context)) {
            getMvpPresenter().loadDataByRx();
            // The sticky position is forgotten on reload, so the label bar stays hidden until the
            // scroll listener sees the anchor item again.
            stickyPosition = INVALID_POSITION;
        } else {
            refreshLayout.setRefreshing(false);
        }
    };


    @Override
    public void initiate() {
        roomAdapter = new HomeRoomAdapter(context, indexItems);
        roomAdapter.setEnableLoadMore(true);
        roomAdapter.setOnLoadMoreListener(loadMoreListener, roomRecyclerView);
        roomAdapter.setOnLabelSelectedListener(this);

        roomRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        roomRecyclerView.setAdapter(roomAdapter);

        // The spinner runs until one of the load callbacks stops it.
        refreshLayout.setRefreshing(true);
        getMvpPresenter().loadDataByRx();
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // The label adapter starts with the same index as selectedLabelIndex, so the bar's
        // highlight and the field agree.
        labelAdapter = new LabelCategoryAdapter(getActivity(), selectedLabelIndex);
        labelAdapter.setOnItemClickListener(this);
        labelRecyclerView.setAdapter(labelAdapter);
        labelRecyclerView.setLayoutManager(llm);
        roomRecyclerView.addOnScrollListener(new ScrollVisibilityListener(this));
    }

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            getMvpPresenter().loadMoreCategoryList();
        }
    };

    @Override
    public void onLoadMoreEnable(boolean enable) {
        // Turning load-more off also ends it, with the footer hidden.
        roomAdapter.setEnableLoadMore(enable);
        if (!enable) {
            roomAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void onReloadData() {
        getMvpPresenter().loadDataByRx();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_room:
                openRoom();
                break;
            case R.id.layout_search:
                SearchActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * 当前在自己的房间则直接进入，在别人的房间则先退出，没有房间则请求开房
     */
    public void openRoom() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            // The current room belongs to this user when its uid equals the signed-in uid. Then it
            // is entered at once; otherwise the progress dialog shows while the presenter asks to
            // leave it.
            if (roomInfo.getUid() == CoreManager2.getCore(IAuthCore.class).getCurrentUid()) {
                AVRoomActivity.start(context, roomInfo.getUid());
            } else {
                if (getDialogManager() != null) {
                    getDialogManager().showProgressDialog(getActivity(), getString(R.string.waiting_text));
                }
                if (getMvpPresenter() != null) {
                    getMvpPresenter().requestExitRoom();
                }
            }
        } else {
            if (getDialogManager() != null) {
                getDialogManager().showProgressDialog(getActivity(), getString(R.string.waiting_text));
            }
            if (getMvpPresenter() != null) {
                getMvpPresenter().requestOpenRoom();
            }
        }
    }


    @Override
    public void requestOpenRoomResult(int resultType, Object... obj) {
        // The progress dialog opened by openRoom is closed first. Type 1 or 4 then enters the room
        // in obj[0], type 2 shows progress again and asks to leave the current room, and type 3
        // shows obj[0] as a message.
        getDialogManager().dismissDialog();
        if (resultType == 1) {
            RoomInfo roomInfo = (RoomInfo) obj[0];
            AVRoomActivity.start(getActivity(), roomInfo.getUid());
        } else if (resultType == 2) {
            getDialogManager().showProgressDialog(getActivity(), "请稍后...");
            getMvpPresenter().requestExitRoom();
        } else if (resultType == 3) {
            toast((String) obj[0]);
        } else if (resultType == 4) {
            RoomInfo roomInfo = (RoomInfo) obj[0];
            AVRoomActivity.start(getActivity(), roomInfo.getUid());
        }
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetUserRoom(RoomInfo roomInfo) {
        getDialogManager().dismissDialog();
        // A positive uid on the returned room is taken as the user being in a room. A null room or
        // a uid of 0 or less shows a message instead.
        if (roomInfo != null && roomInfo.getUid() > 0) {
            AVRoomActivity.start(getActivity(), roomInfo.getUid());
        } else {
            toast("对方不在房间内");
        }
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetUserRoomFail(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @Override
    public void onNoHomeData() {
        refreshLayout.setRefreshing(false);
        showNoData();
    }

    @Override
    public void loadHomeDataSuccess(List<IndexItem> data) {
        hideStatus();
        refreshLayout.setRefreshing(false);
        roomRecyclerView.setVisibility(View.VISIBLE);

        indexItems.clear();
        // A null or empty list still clears the old items, leaving the adapter empty.
        if (data != null && data.size() > 0) {
            indexItems.addAll(data);
        }
        roomAdapter.setNewData(indexItems);
        roomAdapter.loadMoreComplete();
    }

    @Override
    public void loadHomeLabelsSuccess(List<LabelInfo> labels) {
        labelList.clear();
        if (labels != null && labels.size() > 0) {
            labelList.addAll(labels);
        }
        labelAdapter.setLabels(labelList);
    }

    @Override
    public void loadHomeDataFail(String error) {
        refreshLayout.setRefreshing(false);
        // The list is hidden so the network error view shows alone.
        roomRecyclerView.setVisibility(View.GONE);
        showNetworkErr();
    }

    @Override
    public void loadCategoryRoomsSuccess(int categoryType, IndexItem info) {
        // Only the given category's part of the adapter is replaced.
        roomAdapter.setData(categoryType, info);
        roomAdapter.loadMoreComplete();
    }

    @Override
    public void loadHomeDataMoreFail(String error) {
        refreshLayout.setRefreshing(false);
        // The failed load is marked complete, not failed, so the footer goes back to idle.
        roomAdapter.loadMoreComplete();
    }

    @Override
    public void onItemClick(int position) {
        // Taps in the horizontal label bar pass false as isClickLabel. Taps on a label inside the
        // room list pass true through onLabelSelected.
        selectLabel(position, false);
    }

    /**
     * 选择对应标签的房间 显示
     */
    public void selectLabel(int position, boolean isClickLabel) {
        if (selectedLabelIndex == position) {
            return;
        }

        // A category load is sent only when the position is within labelList.
        if (labelList != null && labelList.size() > position) {
            LabelInfo labelInfo = labelList.get(position);
            getMvpPresenter().loadCategoryList(labelInfo.getId(), false);
        }

        if (labelRecyclerView != null && labelAdapter != null && labelList.size() > position) {
            labelAdapter.setSelectedPosition(position);
            RecyclerView.LayoutManager layoutManager = labelRecyclerView.getLayoutManager();
            // The bar scrolls smoothly to the chosen label with NoSnapSmoothScroller.
            RecyclerView.SmoothScroller smoothScroller = new NoSnapSmoothScroller(getActivity());
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
        }

        // The room adapter is told about the label even when the position is outside labelList.
        roomAdapter.selectLabel(position, isClickLabel);
        // 记录当前的标签
        selectedLabelIndex = position;
    }

    @Override
    public void onLabelSelected(int position) {
        selectLabel(position, true);
    }


    /**
     * Marks that no anchor item has been seen yet, so the label bar stays hidden.
     */
    static final int INVALID_POSITION = -1;
    /**
     * Written by the refresh listener and by ScrollVisibilityListener, and read by
     * ScrollVisibilityListener.
     */
    int stickyPosition = INVALID_POSITION;
}
