/*
 * Shows a chart header that compares yesterday's and today's counts per entry, above a paged list
 * of records. onCreate builds the chart and the list, then asks the presenter for the chart data
 * and for page 1 of the records; the results come back through the FortuneIView callbacks. The
 * record list, the chart series and pageIndex are state shared between the load-more listener and
 * those callbacks.
 */
package com.evdeza.star.avroom.seedbean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.star.avroom.seedbean.adapter.FortuneAdapter;
import com.evdeza.star.avroom.widget.FortuneChartView;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.CreatePresenter;
import com.evdeza.xchat_core.room.bean.Fortune;
import com.evdeza.xchat_core.room.bean.FortuneRecord;
import com.evdeza.xchat_core.room.presenter.FortunePresenter;
import com.evdeza.xchat_core.room.view.FortuneIView;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;

@CreatePresenter(FortunePresenter.class)
public class FortuneActivity extends BaseMvpActivity<FortuneIView, FortunePresenter> implements
        FortuneIView,
        View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private FortuneAdapter adapter;
    private FortuneChartView chartHeader;
    /**
     * Page last requested. It starts at 1, goes up before each load-more request and goes back
     * down when that request fails.
     */
    private int pageIndex = 1;
    /**
     * Backing list for the adapter; it is passed in again through setNewData after each page
     * arrives.
     */
    private List<FortuneRecord> kingRecords = new ArrayList<>();
    /**
     * Chart series filled by requestFortuneListSuccess. Each entry's list index i is its x
     * position on both lines and on the X axis labels.
     */
    private List<PointValue> yesterdayPoints = new ArrayList<>();
    private List<PointValue> todayPoints = new ArrayList<>();
    private List<AxisValue> axisXLabels = new ArrayList<>();
    private List<AxisValue> axisYLabels = new ArrayList<>();

    /**
     * A null context does nothing; otherwise the screen opens with the open animation, which pairs
     * with the close animation played in finish.
     */
    public static void start(Activity context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, FortuneActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.seedbean_activity_open, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.seedbean_activity_close);
    }

    @Override
    protected int setBgColor() {
        return 0;
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortune);
        initView();
        initData();
    }

    private void initView() {
        chartHeader = new FortuneChartView(this);
        recyclerView = findViewById(R.id.recycler);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.outside).setOnClickListener(this);
    }

    private void initData() {
        adapter = new FortuneAdapter(kingRecords);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The chart is the adapter's header, so it scrolls with the records, above the first row.
        adapter.addHeaderView(chartHeader);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        getMvpPresenter().requestFortunes();
        // Both requests go out on open. Page 1 uses size 20, the same size the success handler
        // checks to detect the last page.
        getMvpPresenter().requestTodayKings(1, 20);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.outside:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the call; requestKingListFail lowers it again so that a retry asks for the
        // same page.
        pageIndex++;
        getMvpPresenter().requestTodayKings(pageIndex, 20);
    }

    @Override
    public void requestFortuneListFail(String error) {
        toast(error);
    }

    @Override
    public void requestFortuneListSuccess(List<Fortune> legends) {
        // Largest of all today and yesterday counts, used to size the Y axis; it stays 0 when the
        // list is null or empty.
        int maxCoinNum = 0;
        if (legends != null && legends.size() > 0) {
            for (int i = 0; i < legends.size(); i++) {
                Fortune info = legends.get(i);
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(info.serialNum);
                axisXLabels.add(axisValue);

                yesterdayPoints.add(new PointValue(i, info.yesterdayCount));
                todayPoints.add(new PointValue(i, info.todayCount));
                maxCoinNum = Math.max(maxCoinNum, Math.max(info.todayCount, info.yesterdayCount));
            }
        }

        // Step between Y labels: the max is rounded up to ten, split in five and rounded up again.
        // For example, 123 gives 130, then 26, then 30, so the top is 150 and the labels are 150,
        // 120, 90, 60, 30, 0. With no data, 0 gives 10, then 2, then 10, so the top is 50.
        int yAxisMaxValue = roundUpToTen(roundUpToTen(maxCoinNum) / 5);
        int topValue = yAxisMaxValue * 5;
        int maxValue = topValue;
        // Y axis labels from the top value down to 0
        while (maxValue >= 0) {
            AxisValue axisValue = new AxisValue(maxValue);
            axisValue.setLabel(String.valueOf(maxValue));
            axisYLabels.add(axisValue);
            maxValue -= yAxisMaxValue;
        }

        chartHeader.setAxisXValues(axisXLabels);
        chartHeader.setTopAxisValues(axisYLabels, topValue);
        chartHeader.setFirstLineData(yesterdayPoints);
        chartHeader.setSecondLineData(todayPoints);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestKingListFail(String error) {
        // Only a failed load-more rolls back the page and tells the adapter; a failed first page
        // just shows a toast.
        if (pageIndex > 1) {
            pageIndex--;
            adapter.loadMoreFail();
        }
        toast(error);
    }

    @Override
    public void requestKingListSuccess(List<FortuneRecord> legends) {
        // Page 1 replaces the list, while later pages append to it and end the loading state.
        if (pageIndex == 1) {
            kingRecords.clear();
            if (legends != null && legends.size() > 0) {
                kingRecords.addAll(legends);
            }
        } else {
            if (legends != null && legends.size() > 0) {
                kingRecords.addAll(legends);
            }
            adapter.loadMoreComplete();
        }
        adapter.setNewData(kingRecords);
        // A null page, or one shorter than the request size of 20, marks the end, so load more
        // stops firing.
        if (legends == null || legends.size() < 20) {
            adapter.loadMoreEnd();
        }
    }

    private int roundUpToTen(int decimal) {
        // Always moves up to the next multiple of ten, even when the input already is one: 37
        // gives 40, 40 gives 50, 0 gives 10.
        return decimal + (10 - decimal % 10);
    }
}
