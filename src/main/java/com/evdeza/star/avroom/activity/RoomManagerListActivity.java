/*
 * Lists the managers of the current room and lets the user remove one. onCreate reads the room
 * from AvRoomDataManager and, when there is one, asks the presenter for its manager list. The
 * presenter answers through queryManagerListSuccess or queryManagerListFail, which fill the
 * adapter or show an error state. A remove tap in the adapter opens a confirm dialog, and after a
 * successful removal markManagerListSuccess drops the matching user from the adapter's own list in
 * place.
 */
package com.evdeza.star.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.star.avroom.adapter.RemoveManagerAdapter;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.RoomManagerPresenter;
import com.evdeza.xchat_core.room.view.IRoomManagerView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

@PresenterBinding(RoomManagerPresenter.class)
public class RoomManagerListActivity extends BaseMvpActivity<IRoomManagerView, RoomManagerPresenter> implements RemoveManagerAdapter.RemoveClickListener, IRoomManagerView {
    long currentUid;
    RoomInfo roomInfo;
    private RecyclerView recyclerView;
    private RemoveManagerAdapter adapter;

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new RemoveManagerAdapter(this, "解除管理");
        adapter.setRemoveClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // Needs roomInfo to be set, which onCreate only does before calling this when a current
        // room exists; the room's uid is what the presenter queries by.
        getMvpPresenter().queryManagerList(roomInfo.getUid());
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RoomManagerListActivity.class));
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry handler: shows the loading state again before repeating the same query.
        return v -> {
            showLoading();
            loadData();
        };
    }


    @Override
    public void markManagerListFail(int code, String message) {
        toast(message);
    }

    /**
     * Drops the user whose manager role was removed from the shown list.
     */
    @Override
    public void markManagerListSuccess(String selectedUid) {
        List<UserInfo> list = adapter.getUserList();
        if (!CollectionUtils.isEmpty(list)) {
            hideStatus();
            // Removes through the iterator so the list can shrink while it is walked; a plain
            // for-each removal would throw ConcurrentModificationException.
            for (ListIterator<UserInfo> it = list.listIterator(); it.hasNext(); ) {
                UserInfo userInfo = it.next();
                // The numeric uid is turned into a string to match selectedUid, so uid 1001
                // matches "1001"; every matching entry is removed, not just the first.
                if (Objects.equals(userInfo.getUid() + "", selectedUid)) {
                    it.remove();
                }
            }
            // The list is the adapter's own list, so the adapter only needs to be told it changed.
            adapter.notifyDataSetChanged();
            // Removing the last manager switches the screen to the empty state.
            if (list.size() == 0)
                showNoData("暂没有设置管理员");
        } else {
            showNoData("暂没有设置管理员");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manager_list);
        initTitleBar("管理员");
        initView();
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // With no current room there is nothing to query, so the empty state is shown directly.
        if (roomInfo == null) {
            showNoData("暂没有设置管理员");
        } else {
            showLoading();
            loadData();
        }
    }

    @Override
    public void onRemoveOperationClick(UserInfo userInfo) {
        // The listener receives both this activity and the chosen user, so it has what it needs
        // once the user confirms.
        getDialogManager().showOkCancelDialog("是否将" + userInfo.getNick() + "移除管理员列表？", true, new ManagerRemoveListener(this, userInfo));
    }

    @Override
    public void queryManagerListFail(int code, String message) {
        showNetworkErr();
        toast(message);
    }

    @Override
    public void queryManagerListSuccess(List<UserInfo> list) {
        hideStatus();
        // A null or empty result shows the empty state and leaves the adapter's current list as it
        // is.
        if (list == null || list.size() <= 0) {
            showNoData("暂没有设置管理员");
            return;
        }
        adapter.setUserList(list);
    }
}
