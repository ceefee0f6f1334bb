/*
 * Lists decoration bills of kind 0 in pages, under the received-decorations title. Pull-to-refresh
 * and load-more share one page counter. Refresh resets it to 1, reaching the list end increments
 * it, and both then call loadData. The presenter answers through requestBillListSuccess or
 * requestBillListFail, which check page to decide whether to replace or append the list.
 */
package com.evdeza.star.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.market.adapter.DecorationBillAdapter;
import com.evdeza.xchat_core.market.bean.DecorationBill;
import com.evdeza.xchat_core.market.presenter.DecorationBillPresent;
import com.evdeza.xchat_core.market.view.DecorationBillView;
import com.evladex.star.R;

import java.util.List;

/**
 * 装饰品购买记录界面收到的装饰品记录
 */
@PresenterBinding(DecorationBillPresent.class)
public class DecorationsReceivedActivity extends BaseMvpActivity<DecorationBillView, DecorationBillPresent>
        implements DecorationBillView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DecorationBillAdapter adapter;

    /**
     * One-based page number. It is changed by the refresh and load-more listeners before each
     * request and read by both result callbacks.
     */
    private int page = 1;// 页码

    public static void start(Context context) {
        Intent starter = new Intent(context, DecorationsReceivedActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        initView();
        // The first request goes out at page 1 as soon as the views exist.
        loadData();
    }

    private void initView() {
        initTitleBar(getString(R.string.decorations_received));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Refresh restarts from page 1, so its result replaces the whole list instead of appending
        // to it.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            loadData();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DecorationBillAdapter(this,true);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadData();
        },recyclerView);
    }

    private void loadData() {
        // The first argument selects the bill kind; this screen always asks for 0, and the sent
        // screen asks for 1.
        getMvpPresenter().requestDecorationBillList(0, page);
    }

    @Override
    public void requestBillListSuccess(List<DecorationBill> decorationBills) {
        hideStatus();
        // A first-page result stops the refresh spinner; a null or empty first page shows the
        // no-data status and leaves the adapter's data unchanged.
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            if (decorationBills != null && decorationBills.size() > 0) {
                adapter.setNewData(decorationBills);
            } else {
                showNoData("暂无记录");
            }
        } else {
            adapter.addData(decorationBills);
            adapter.loadMoreComplete();
        }
        // A page shorter than 30 items is treated as the last one. Example: 30 items on page 2
        // keeps load-more active, while 12 items ends it. A null result also ends it.
        if (decorationBills == null || decorationBills.size() < 30) {
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void requestBillListFail() {
        // A failed first page clears the list and shows the network error; a failed later page
        // steps the page counter back and ends the loading footer.
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            adapter.setNewData(null);
            showNetworkErr();
        } else {
            // Stepping back means the next load-more asks for the same page again instead of
            // skipping it.
            page--;
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected int setBgColor() {
        return Color.parseColor("#F3F3F3");
    }
}
