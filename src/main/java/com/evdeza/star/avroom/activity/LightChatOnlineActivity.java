/*
 * Shows a paged list of online members for the current room through HomePartyUserListPresenter.
 * refreshMembers and loadMore request a page and pass the adapter's current data; the success
 * callback replaces the adapter data and records the page. Chat-room events come through
 * OnlineUserAdapter.OnlineUserListener. Each is sent either to a full reload or to a presenter
 * method that updates the list with the current page, while removals are applied in place. Tapping
 * a member opens a popup with the nick and, for the room owner only, an auction entry.
 */
package com.evdeza.star.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.avroom.adapter.OnlineUserAdapter;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.HomePartyUserListPresenter;
import com.evdeza.xchat_core.room.view.IHomePartyUserListView;
import com.evladex.star.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 轻聊房在线列表：下拉刷新、按进房时间翻页，房主点成员可以发起竞拍
 */
@PresenterBinding(HomePartyUserListPresenter.class)
public class LightChatOnlineActivity extends BaseMvpActivity<IHomePartyUserListView, HomePartyUserListPresenter>
        implements IHomePartyUserListView, OnlineUserAdapter.OnlineUserListener {

    SmartRefreshLayout refreshLayout;
    OnlineUserAdapter adapter;
    /**
     * Last page the presenter reported as successful; refreshMembers resets it to 1, and loadMore
     * asks for page + 1.
     */
    private int page = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LightChatOnlineActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_chat_online);
        initTitleBar("在线列表");
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new OnlineUserAdapter();
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> onMemberClick(adapter.getItem(position)));
        refreshLayout.setOnRefreshLoadMoreListener(new OnlineRefreshListener(this));
        // Shows the loading state until the first page answers.
        showLoading();
        refreshMembers();
    }

    @Override
    protected void onDestroy() {
        // Ends the adapter's chat-room event subscription before the activity is destroyed.
        adapter.unsubscribeChatRoomEvents();
        super.onDestroy();
    }

    private long roomId() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // With no current room, the id sent is 0.
        return roomInfo == null ? 0 : roomInfo.getRoomId();
    }

    void refreshMembers() {
        page = 1;
        // The adapter's current list goes to the presenter with the page number.
        getMvpPresenter().requestChatMemberByPage(page, roomId(), adapter.getData());
    }

    /**
     * 下一页从列表最后一个成员的进房时间往后取（模型按当前列表的最后一个成员计算）
     */
    void loadMore(long enterTime) {
        getMvpPresenter().requestChatMemberByPage(page + 1, roomId(), adapter.getData());
    }

    private void onMemberClick(OnlineChatMember item) {
        // Rows without a chat-room member are ignored.
        if (item == null || item.chatRoomMember == null) {
            return;
        }
        ChatRoomMember member = item.chatRoomMember;
        List<ButtonItem> items = new ArrayList<>();
        // The nick row has its own EmptyClickListener; the auction row is added only when
        // isRoomOwner is true.
        items.add(new ButtonItem(member.getNick(), new EmptyClickListener(this)));
        if (AvRoomDataManager.get().isRoomOwner()) {
            items.add(new ButtonItem("发起竞拍", new AuctionClickListener(this, member)));
        }
        getDialogManager().showCommonPopupDialog(items, getString(R.string.cancel));
    }

    @Override
    public void onRequestChatMemberByPageSuccess(List<OnlineChatMember> members, int page) {
        hideStatus();
        // Stores the page the presenter answered for; for example, after page 2 succeeds, the next
        // loadMore asks for 3.
        this.page = page;
        // Page 1 came from a refresh and any other page from load-more, so the matching indicator
        // is closed.
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // 模型返回的是合并后的完整列表
        adapter.setNewData(members);
        // A null or empty result shows the no-data state after setNewData.
        if (members == null || members.isEmpty()) {
            showNoData("暂时没有人在线");
        }
    }

    @Override
    public void onRequestChatMemberByPageFail(String error, int page) {
        // A failed first page switches to the network error state; a failed later page keeps the
        // list and only shows a toast.
        if (page == 1) {
            refreshLayout.finishRefresh();
            showNetworkErr();
        } else {
            refreshLayout.finishLoadMore();
            toast(error);
        }
    }

    @Override
    public void onMemberInRefresh() {
        refreshMembers();
    }

    @Override
    public void onRoomRefresh() {
        refreshMembers();
    }

    @Override
    public void onMicChanged(String account, boolean onMic, List<OnlineChatMember> list) {
        // Mic changes go to the presenter with the current page.
        getMvpPresenter().onMemberDownUpMic(account, onMic, list, page);
    }

    @Override
    public void onOnlineStatusChanged(String account, boolean online, List<OnlineChatMember> list) {
        // Joins go to the presenter; leaves are removed locally through onMemberRemoved.
        if (online) {
            getMvpPresenter().onMemberInRefreshData(account, list, page);
        } else {
            onMemberRemoved(account, list);
        }
    }

    @Override
    public void onMemberUpdated(String account, List<OnlineChatMember> list) {
        // Also passes whether the account is currently a room admin.
        getMvpPresenter().onUpdateMemberManager(account, list, AvRoomDataManager.get().isRoomAdmin(account), page);
    }

    @Override
    public void onMemberRemoved(String account, List<OnlineChatMember> list) {
        // A null list is ignored.
        if (list == null) {
            return;
        }
        // Iterator.remove avoids a ConcurrentModificationException, which removing inside a
        // for-each loop would throw; every entry with the account is removed, not only the first.
        for (Iterator<OnlineChatMember> it = list.iterator(); it.hasNext(); ) {
            OnlineChatMember member = it.next();
            if (member.chatRoomMember != null && account != null && account.equals(member.chatRoomMember.getAccount())) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }
}
