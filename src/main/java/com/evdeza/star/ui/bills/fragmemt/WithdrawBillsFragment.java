/*
 * Shows withdrawal bills as a paged list with date headers. initiate builds the adapter and
 * requests page 1. Pull-to-refresh, the retry click and a date event each reset mCurrentCounter to
 * 1 and reload, while load-more increments it. The bills core replies through onGetWithdrawBills
 * or onGetWithdrawBillsError, and both branch on mCurrentCounter to decide whether to replace the
 * list or append to it. EventBus registration follows onStart and onStop, so date events arrive
 * only while the fragment is started.
 */
package com.evdeza.star.ui.bills.fragmemt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.ui.bills.adapter.WithdrawBillsAdapter;
import com.evdeza.star.ui.bills.event.DateInfoEvent;
import com.evdeza.star.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.evdeza.xchat_core.bills.IBillsCore;
import com.evdeza.xchat_core.bills.IBillsCoreClient;
import com.evdeza.xchat_core.bills.bean.BillItemEntity;
import com.evdeza.xchat_core.bills.bean.IncomeInfo;
import com.evdeza.xchat_core.bills.bean.IncomeListInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawBillsFragment extends BaseFragment {
    /**
     * Sent as the page size with each request, and compared with page 1's item count to decide
     * whether load-more stays enabled.
     */
    protected static final int PAGE_SIZE = 50;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private WithdrawBillsAdapter adapter;
    private Context mContext;
    private List<BillItemEntity> mBillItemEntityList = new ArrayList<>();
    /**
     * One-based page number: 1 means a fresh load that replaces the list, and any higher value
     * appends to it.
     */
    protected int mCurrentCounter = 1;
    /**
     * Reference timestamp sent with every request; it starts at creation time and is replaced by
     * date events.
     */
    protected long time = System.currentTimeMillis();
    private String time1 = "";

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_xrexylerview;
    }

    @Override
    public void onFindViews() {
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = mView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onSetListener() {
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mCurrentCounter = 1;
            loadData();
        });
    }

    @Override
    public void initiate() {
        adapter = new WithdrawBillsAdapter(mBillItemEntityList);
        // The page is incremented before the request, and the error handler decrements it again so
        // a retry asks for the same page.
        adapter.setOnLoadMoreListener(() -> {
            mCurrentCounter ++;
            loadData();
        }, mRecyclerView);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        showLoading();
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    private void loadData(){
        CoreManager2.getCore(IBillsCore.class).getWithdrawBills(mCurrentCounter, PAGE_SIZE, time);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return v -> {
            mCurrentCounter = 1;
            showLoading();
            loadData();
        };
    }

    @CoreClientEvent(coreClientClass = IBillsCoreClient.class)
    public void onGetWithdrawBills(IncomeListInfo incomeListInfo){
        mSwipeRefreshLayout.setRefreshing(false);
        if (null == incomeListInfo) return;
        // A first-page reply clears any status view and empties the shared list before new items
        // are added.
        if (mCurrentCounter == 1){
            hideStatus();
            mBillItemEntityList.clear();
            adapter.setNewData(mBillItemEntityList);
        }else {
            adapter.loadMoreComplete();
        }
        // Each map holds date keys, each with its bills; these are flattened into one header item
        // plus one entry item per bill, and empty dates are skipped.
        List<Map<String, List<IncomeInfo>>> mapList = incomeListInfo.getBillList();
        if (!mapList.isEmpty()){
            int originSize = mBillItemEntityList.size();
            List<BillItemEntity> billItemEntities = new ArrayList<>();
            for (int i = 0; i < mapList.size(); i++) {
                Map<String, List<IncomeInfo>> map = mapList.get(i);
                for (String time : map.keySet()) {
                    List<IncomeInfo> incomeInfoList = map.get(time);
                    if (CollectionUtils.isEmpty(incomeInfoList)) continue;
                    // Item type 1 is the date header, type 2 a bill entry
                    if (originSize > 0){
                        String originTime = mBillItemEntityList.get(originSize - 1).time;
                        if (!TextUtils.equals(originTime, time)) billItemEntities.add(new BillItemEntity(BillItemEntity.ITEM_DATE, time));
                    }else {
                        billItemEntities.add(new BillItemEntity(BillItemEntity.ITEM_DATE, time));
                    }
                    for (IncomeInfo incomeInfo: incomeInfoList) {
                        BillItemEntity billItemEntity = new BillItemEntity(BillItemEntity.ITEM_NORMAL);
                        billItemEntity.mWithdrawInfo = incomeInfo;
                        billItemEntity.time = time;
                        billItemEntities.add(billItemEntity);
                    }
                }
            }
            // Only page 1 is checked, and the count includes headers. For example, 30 bills over 2
            // dates gives 32 items, which is under 50, so load-more is switched off.
            if (billItemEntities.size() < PAGE_SIZE && mCurrentCounter == 1) adapter.setEnableLoadMore(false);
            adapter.addData(billItemEntities);
        }else if (mCurrentCounter == 1){
            String noDataText = getResources().getString(R.string.bill_no_data_text);
            showNoData(noDataText);
        }else adapter.loadMoreEnd(true);
    }

    @CoreClientEvent(coreClientClass = IBillsCoreClient.class)
    public void onGetWithdrawBillsError(String e){
        mSwipeRefreshLayout.setRefreshing(false);
        // A first-page failure shows the network error view, and the retry listener then reloads
        // page 1.
        if (mCurrentCounter == 1){
            mSwipeRefreshLayout.setRefreshing(false);
            showNetworkErr();
        }else {
            // Rolls back the increment made by the load-more listener.
            mCurrentCounter --;
            adapter.loadMoreFail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateInfoEvent(DateInfoEvent dateInfoEvent){
        // Events for any position other than 0 are ignored.
        if (dateInfoEvent == null || dateInfoEvent.position != 0) return;
        time = dateInfoEvent.millSeconds;
        mCurrentCounter = 1;
        showLoading();
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check prevents a duplicate registration if onStart runs again while the fragment is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
