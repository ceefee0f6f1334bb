/*
 * Lists the current room's blacklist through OnlyRoomBlackPresenter, whose results come back
 * through the IOnlyRoomBlackView callbacks. onCreate builds the list and requests data only when a
 * current room exists. The retry listener and a successful removal call the same loader. The
 * adapter shares the activity's blackList instance, so page-one results are written straight into
 * that list before the adapter is notified. The screen also closes when a core event reports that
 * the current user lost manager rights.
 */
package com.evdeza.star.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.star.avroom.adapter.RoomBlackAdapter;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evdeza.xchat_core.im.room.IIMRoomCoreClient;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.OnlyRoomBlackPresenter;
import com.evdeza.xchat_core.room.view.IOnlyRoomBlackView;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(OnlyRoomBlackPresenter.class)
public class OnlyRoomBlackListActivity extends BaseMvpActivity<IOnlyRoomBlackView, OnlyRoomBlackPresenter> implements IOnlyRoomBlackView {

    private RecyclerView recyclerView;
    RoomBlackAdapter adapter;
    /**
     * Room owner uid, which stays 0 when there is no current room; in that case onCreate sends no
     * request.
     */
    long roomUid = 0;
    /**
     * Page number sent with each request: 1 takes the replace branch of queryBlackListSuccess, and
     * any other value appends.
     */
    private int pageIndex = 1;
    private List<RoomBlackResponse.RoomBlackBean> blackList = new ArrayList<>();

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter gets this same list object, which queryBlackListSuccess clears and refills
        // in place.
        adapter = new RoomBlackAdapter(this, blackList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new RoomBlackItemClickListener(this));
    }

    private void loadData() {
        getMvpPresenter().getRoomBlackList(roomUid, pageIndex);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, OnlyRoomBlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry from the status view shows loading again and re-requests the current page.
        return view -> {
            showLoading();
            loadData();
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_black_list);
        initTitleBar("黑名单");
        initView();
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            this.roomUid = roomInfo.getUid();
            showLoading();
            loadData();
        }
    }

    @CoreClientEvent(coreClientClass = IIMRoomCoreClient.class)
    public void onMemberBeRemoveManager(String account) {
        // The account is parsed as a long, so a non-numeric account throws; only the screen of the
        // user who lost manager rights closes.
        if (CoreManager2.getCore(IAuthCore.class).getCurrentUid() == Long.valueOf(account)) {
            finish();
            toast(R.string.remove_room_manager);
        }
    }

    @Override
    public void queryBlackListFail(int errno, String data) {
        // A failure is logged, reported to the user and replaces the loading status.
        Logger.e("请求接口失败=" + data);
        toast(data);
        showNoData("加载失败");
    }

    @Override
    public void queryBlackListSuccess(List<RoomBlackResponse.RoomBlackBean> data) {
        hideStatus();
        // On page 1 with 3 entries the list is cleared, refilled and redrawn. With 0 entries the
        // cleared list is redrawn and the empty notice is shown. This branch requires non-null
        // data.
        if (pageIndex == 1) {
            blackList.clear();
            if (data.size() > 0) {
                blackList.addAll(data);
                adapter.notifyDataSetChanged();
            } else {
                // Notifying even when empty removes rows left from an earlier load.
                adapter.notifyDataSetChanged();
                showNoData("暂没有设置黑名单");
            }
        } else {
            // Later pages are appended through the adapter, and a null result is ignored.
            if (data != null)
                adapter.addData(data);
        }
    }

    @Override
    public void removeBlackListFaile(int errno, String data) {
        toast(data);
    }

    @Override
    public void removeBlackListSuccess() {
        // The current page is requested again, so the list is rebuilt from the server's answer
        // after the removal.
        loadData();
    }
}
