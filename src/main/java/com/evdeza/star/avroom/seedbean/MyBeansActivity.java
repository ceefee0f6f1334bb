/*
 * Displays the user's lottery records in a pull-to-refresh list, together with a pod count.
 * onCreate wires both close targets to finish, then asks the presenter for the record list and the
 * pod info; each answer arrives through its own IMyBeansView callback. Pull-to-refresh re-requests
 * only the record list. The list callbacks stop the refresh spinner and switch between the record
 * layout and the empty text.
 */
package com.evdeza.star.avroom.seedbean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.avroom.seedbean.adapter.MyBeansAdapter;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.CreatePresenter;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.room.bean.Lottery;
import com.evdeza.xchat_core.room.presenter.MyBeansPresenter;
import com.evdeza.xchat_core.room.view.IMyBeansView;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MyBeansPresenter.class)
public class MyBeansActivity extends BaseMvpActivity<IMyBeansView, MyBeansPresenter> implements
        IMyBeansView {

    private MyBeansAdapter adapter;
    private RecyclerView recyclerView;
    private TextView podNumber;
    private TextView emptyText;
    private RelativeLayout recordLayout;
    private SwipeRefreshLayout refreshLayout;
    private List<Lottery> myBeansList = new ArrayList<>();

    /**
     * Opens with the open animation; finish plays the matching close animation.
     */
    public static void start(@NonNull Activity context) {
        Intent intent = new Intent(context, MyBeansActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.seedbean_activity_open, 0);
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
        setContentView(R.layout.activity_my_beans);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.cancel).setOnClickListener(view -> finish());
        findViewById(R.id.outside).setOnClickListener(view -> finish());
        recyclerView = findViewById(R.id.recycler);
        podNumber = findViewById(R.id.pod_number);
        emptyText = findViewById(R.id.empty_text);
        recordLayout = findViewById(R.id.layout_record);
        refreshLayout = findViewById(R.id.swipe_ly);
        // Refresh reloads only the records; the pod count is fetched once, in initData.
        refreshLayout.setOnRefreshListener(() -> getMvpPresenter().requestMyBeansList());
    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new MyBeansAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        getMvpPresenter().requestMyBeansList();
        getMvpPresenter().requestPodsInfo();
    }

    /**
     * On failure the spinner ends and the empty text replaces the records, with no toast.
     */
    @Override
    public void requestMyBeansFail(String error) {
        refreshLayout.setRefreshing(false);
        emptyText.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.GONE);
    }

    @Override
    public void requestMyBeansSuccess(List<Lottery> lotteries) {
        refreshLayout.setRefreshing(false);
        // The local copy is reset on every result. On a null or empty result the adapter gets no
        // new data, so its old rows remain but their layout is hidden.
        myBeansList.clear();
        if (lotteries != null && lotteries.size() > 0) {
            myBeansList.addAll(lotteries);
            adapter.setData(lotteries);
            recordLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            recordLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestPodInfoFail(String error) {
        toast(error);
    }

    @Override
    public void requestPodInfoSuccess(PodInfo info) {
        // The pod count is shown as plain decimal text.
        podNumber.setText(info.podNum + "");
    }
}
