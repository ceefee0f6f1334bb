/*
 * Loads the blacklist through RoomBlackPresenter and shows it in a RoomMemberAdapter, whose remove
 * button calls back into onMemberClick. The confirmation is handled by BlackListRemoveListener.
 * When the presenter reports a successful removal, entries with that account are removed from the
 * adapter's list in place, and the empty state appears once none are left. A load failure shows
 * the network error view, and its retry reloads.
 */
package com.evdeza.star.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.avroom.adapter.RoomMemberAdapter;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.xchat_core.room.presenter.RoomBlackPresenter;
import com.evdeza.xchat_core.room.view.IRoomBlackView;
import com.evladex.star.R;

import java.util.List;
import java.util.ListIterator;

/**
 * 聊天室黑名单（云信聊天室成员），点“移除”确认后把成员移出黑名单
 */
@PresenterBinding(RoomBlackPresenter.class)
public class RoomBlackListActivity extends BaseMvpActivity<IRoomBlackView, RoomBlackPresenter>
        implements IRoomBlackView, RoomMemberAdapter.OnRemoveClickListener {

    private RoomMemberAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RoomBlackListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_black_list);
        initTitleBar("黑名单");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new RoomMemberAdapter(this, "移除");
        adapter.setOnRemoveListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        showLoading();
        loadData();
    }

    private void loadData() {
        getMvpPresenter().queryBlackList(0);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry shows the loading state again before querying.
        return v -> {
            showLoading();
            loadData();
        };
    }

    @Override
    public void onMemberClick(ChatRoomMember member) {
        getDialogManager().showOkCancelDialog("是否将" + member.getNick() + "移除黑名单列表？", true,
                new BlackListRemoveListener(this, member));
    }

    @Override
    public void queryBlackListSuccess(List<ChatRoomMember> list) {
        hideStatus();
        adapter.setMembers(list);
        if (list == null || list.isEmpty()) {
            showNoData("暂没有设置黑名单");
        }
    }

    @Override
    public void queryBlackListFail() {
        showNetworkErr();
    }

    @Override
    public void makeBlackListSuccess(ChatRoomMember member, boolean isAdd) {
        // Additions and null members leave the list as it is; only removals update it.
        if (isAdd || member == null) {
            return;
        }
        // Removes by account, dropping every entry with that account, not only the first.
        List<ChatRoomMember> members = adapter.getMembers();
        for (ListIterator<ChatRoomMember> it = members.listIterator(); it.hasNext(); ) {
            if (it.next().getAccount().equals(member.getAccount())) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
        // Removing the last member switches to the no-data state.
        if (members.isEmpty()) {
            showNoData("暂没有设置黑名单");
        }
    }

    @Override
    public void makeBlackListFail(int code, String error, boolean isAdd) {
        // Only the error text is shown; the list is unchanged.
        toast(error);
    }
}
