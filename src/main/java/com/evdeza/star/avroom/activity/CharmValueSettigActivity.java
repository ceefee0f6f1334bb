/*
 * Shows and toggles the charm-value setting of a room: a CharmValueView header with an enable
 * button sits above a list of grades. onCreate reads the RoomInfo parcel, and initView must run
 * before initData, which attaches the adapter and asks the presenter for charm info by room uid
 * and current uid. Each presenter callback hides the progress dialog shown before its request.
 */
package com.evdeza.star.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.star.avroom.adapter.CharmValueAdapter;
import com.evdeza.star.avroom.widget.CharmValueView;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.CreatePresenter;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RequestCharmSwitch;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.CharmValuePresenter;
import com.evdeza.xchat_core.room.presenter.HomePartyPresenter;
import com.evdeza.xchat_core.room.view.ICharmValueView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(CharmValuePresenter.class)
public class CharmValueSettigActivity extends BaseMvpActivity<ICharmValueView, CharmValuePresenter>
        implements ICharmValueView, View.OnClickListener {


    private CharmValueView charmView;
    private CharmValueAdapter adapter;
    private RecyclerView recyclerView;
    private RoomInfo roomInfo;
    private List<CharmValueBean.Grade> grades = null;

    /**
     * The RoomInfo is passed as a parcelable under bundle_key_room_info, the key onCreate reads
     * back.
     */
    public static void start(Context context, RoomInfo roomInfo) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, CharmValueSettigActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundle_key_room_info", roomInfo);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    private void initData() {
        // The list starts empty, and the adapter shows only the header until setNewData supplies
        // rows.
        grades = new ArrayList<>();

        charmView = new CharmValueView(this);
        charmView.setOnClickListener(this);

        adapter = new CharmValueAdapter(R.layout.item_charm_value, grades);
        adapter.addHeaderView(charmView);
        recyclerView.setAdapter(adapter);
        showProgressDialog();

        getMvpPresenter().requestCharmInfo(roomInfo.getUid(),
                CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        // Only the header's enable button sends the switch request, with room uid, current uid and
        // room id.
        if (v.getId() == charmView.enableButton.getId()) {
            showProgressDialog();

            getMvpPresenter().requestCharmSwitch(roomInfo.getUid(),
                    CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                    roomInfo.getRoomId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charm_value);
        initTitleBar("麦上魅力值");
        roomInfo = getIntent().getParcelableExtra("bundle_key_room_info");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the header's countdown when the screen goes away.
        charmView.stopCountdown();
    }

    @Override
    public void requestCharmInfoFaile(String errorMsg) {
        hideProgressDialog();
        toast(errorMsg);
    }

    @Override
    public void requestCharmInfoSuccess(CharmValueBean charmValueBean) {
        hideProgressDialog();

        if (null != charmValueBean) {
            charmView.setData(charmValueBean);
            // A null or empty list keeps the rows already shown while the header is still updated.
            if (null != charmValueBean.list && charmValueBean.list.size() > 0) {
                adapter.setNewData(charmValueBean.list);
            }
        }
    }

    @Override
    public void requestCharmSwitchFaile(String errorMsg) {
        hideProgressDialog();
        toast(errorMsg);
    }

    @Override
    public void requestCharmSwitchSuccess(RequestCharmSwitch requestCharmSwitch) {
        hideProgressDialog();
        // After a switch, the static charm map held by HomePartyPresenter is emptied.
        if (null != HomePartyPresenter.mCharmValueMap) {
            HomePartyPresenter.mCharmValueMap.clear();
        }
        if (null != requestCharmSwitch) {
            // The header shows the new state from openSuccess.
            charmView.setCharmOpen(requestCharmSwitch.openSuccess());
        }
        toast(requestCharmSwitch.message);
    }
}
