/*
 * Base screen for one kind of bill list, chosen by a subclass through billType(). initBills sets
 * up the layout, title and a pull-to-refresh RecyclerView and requests data; results arrive as
 * IBillsCoreClient events, which are filtered by type, flattened into date header rows followed by
 * record rows, and shown through a WithdrawBillsAdapter subclass. Empty results and errors switch
 * to the no-data or network-error status.
 */
package com.evdeza.star.ui.bills;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.ui.bills.adapter.WithdrawBillsAdapter;
import com.evdeza.xchat_core.bills.IBillsCore;
import com.evdeza.xchat_core.bills.IBillsCoreClient;
import com.evdeza.xchat_core.bills.bean.BillItemEntity;
import com.evdeza.xchat_core.bills.bean.IncomeInfo;
import com.evdeza.xchat_core.bills.bean.IncomeListInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.TimeUtils;
import com.evladex.star.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收礼、送礼、充值记录：按日分组的账单（IBillsCore.getBills），日期头 + 记录（说明、金币或钻石、时间），下拉刷新
 */
public abstract class BaseBillsActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private BillsAdapter adapter;

    /** IBillsCore.BILL_* */
    protected abstract int billType();

    /**
     * The event handlers below use refreshLayout and adapter, which are assigned here.
     */
    protected void initBills(String title) {
        setContentView(R.layout.activity_bills);
        initTitleBar(title);
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new BillsAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::loadData);
        showLoading();
        loadData();
    }

    private void loadData() {
        // Always asks for page 1 with 50 records up to the current time, so a refresh replaces the
        // list rather than appending.
        CoreManager2.getCore(IBillsCore.class).getBills(billType(), 1, 50, System.currentTimeMillis());
    }

    @CoreClientEvent(coreClientClass = IBillsCoreClient.class)
    public void onGetBills(int type, IncomeListInfo incomeListInfo) {
        // Events carry their bill type; those for another type are ignored.
        if (type != billType()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        hideStatus();
        List<BillItemEntity> items = new ArrayList<>();
        if (incomeListInfo != null && incomeListInfo.getBillList() != null) {
            // Each map is a group keyed by date; every key emits a header row and then one normal
            // row per record, all tagged with that date.
            for (Map<String, List<IncomeInfo>> day : incomeListInfo.getBillList()) {
                for (Map.Entry<String, List<IncomeInfo>> e : day.entrySet()) {
                    items.add(new BillItemEntity(BillItemEntity.ITEM_DATE, e.getKey()));
                    for (IncomeInfo info : e.getValue()) {
                        BillItemEntity item = new BillItemEntity(BillItemEntity.ITEM_NORMAL, e.getKey());
                        item.mWithdrawInfo = info;
                        items.add(item);
                    }
                }
            }
        }
        adapter.setNewData(items);
        // The adapter is updated first, so an empty result clears old rows before the no-data page
        // shows.
        if (items.isEmpty()) {
            showNoData(getString(R.string.bill_no_data_text));
        }
    }

    @CoreClientEvent(coreClientClass = IBillsCoreClient.class)
    public void onGetBillsError(int type, String error) {
        if (type == billType()) {
            refreshLayout.setRefreshing(false);
            showNetworkErr();
        }
    }

    /** 与提现记录同样的两种行；记录行写金币或钻石的增减，充值另写金额 */
    private static class BillsAdapter extends WithdrawBillsAdapter {
        private final DecimalFormat df = new DecimalFormat("0.##");

        BillsAdapter(List<BillItemEntity> data) {
            super(data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BillItemEntity item) {
            IncomeInfo info = item.mWithdrawInfo;
            // Date headers and rows without a record fall back to the parent adapter's rendering.
            if (item.getItemType() == BillItemEntity.ITEM_DATE || info == null) {
                super.convert(helper, item);
                return;
            }
            helper.setText(R.id.tv_title, info.getShowStr());
            // Gold is shown when non-zero, otherwise diamonds; e.g. gold 0 and diamonds 12.5 gives
            // +12.5钻石, while gold -3 gives -3金币.
            helper.setText(R.id.tv_money, info.getGoldNum() != 0 ? signed(info.getGoldNum()) + "金币" : signed(info.getDiamondNum()) + "钻石");
            // The money column stays blank for a zero amount; e.g. 6.0 prints 6元 and 0.5 prints
            // 0.5元.
            helper.setText(R.id.tv_diamond, info.getMoney() != 0 ? df.format(info.getMoney()) + "元" : "");
            helper.setText(R.id.tv_time, TimeUtils.formatTime(info.getRecordTime(), "HH:mm:ss"));
        }

        private String signed(double v) {
            // Only positive values get a plus sign; negatives keep the formatter's minus and zero
            // prints 0.
            return (v > 0 ? "+" : "") + df.format(v);
        }
    }
}
