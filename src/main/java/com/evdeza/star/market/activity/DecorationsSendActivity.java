/*
 * Lists decoration bills of kind 1 in pages, under the sent-decorations title. Refresh and
 * load-more share one page counter. Refresh sets it to 1, reaching the end increments it, and both
 * then request that page. The presenter answers through requestBillListSuccess or
 * requestBillListFail, which use the page number to replace or append the list.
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

@PresenterBinding(DecorationBillPresent.class)
public class DecorationsSendActivity extends BaseMvpActivity<DecorationBillView, DecorationBillPresent>
        implements DecorationBillView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DecorationBillAdapter adapter;

    /**
     * One-based page number that both result callbacks read to tell a first page from a later one.
     */
    private int page = 1;// 页码

    public static void start(Context context) {
        Intent starter = new Intent(context, DecorationsSendActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        initView();
        // The initial load is page 1, sent right after the views and listeners are in place.
        loadData();
    }

    private void initView() {
        initTitleBar(getString(R.string.decorations_send));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Refresh resets the page to 1 so the incoming result replaces the list rather than
        // extending it.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            loadData();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with false, where the received screen passes true.
        adapter = new DecorationBillAdapter(this,false);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadData();
        },recyclerView);
    }

    private void loadData() {
        // Requests kind 1 bills for the current page.
        getMvpPresenter().requestDecorationBillList(1, page);
    }

    @Override
    public void requestBillListSuccess(List<DecorationBill> decorationBills) {
        hideStatus();
        // On page 1 the spinner stops, and a null or empty page shows the no-data status instead
        // of replacing the list.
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
        // Fewer than 30 items, or null, marks the end of the data. Example: 29 items on page 1
        // disables further load-more; exactly 30 keeps it on.
        if (decorationBills == null || decorationBills.size() < 30) {
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void requestBillListFail() {
        // First-page failure empties the list and shows the network error; later failures step
        // the page back and finish the load-more state.
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            adapter.setNewData(null);
            showNetworkErr();
        } else {
            // Undoing the increment makes the next scroll to the end retry the page that failed.
            page--;
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected int setBgColor() {
        return Color.parseColor("#F3F3F3");
    }
}
