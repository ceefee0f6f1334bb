/*
 * Lists room members page by page through RoomInvitePresenter and returns the tapped member's
 * account and the requested mic position to the calling activity. loadData starts again at page 1,
 * and loadMembersSince requests the next page. The success callback replaces the list for page 1
 * and appends for later pages. InviteAdapter shows each member with a nick, an avatar and a fixed
 * action label.
 */
package com.evdeza.star.avroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.presenter.RoomInvitePresenter;
import com.evdeza.xchat_core.room.view.IRoomInviteView;
import com.evladex.star.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 抱人上麦：列出房间里不在麦上的成员，点一个返回给房间页（请求码 200，结果码 100，带 account 和 position）
 */
@PresenterBinding(RoomInvitePresenter.class)
public class RoomInviteActivity extends BaseMvpActivity<IRoomInviteView, RoomInvitePresenter> implements IRoomInviteView {

    public static final int REQUEST_CODE = 200;
    public static final int RESULT_CODE_INVITE = 100;

    SmartRefreshLayout refreshLayout;
    InviteAdapter adapter;
    private int micPosition;
    private int page = 1;

    /**
     * A null activity is ignored. The mic position goes in the "position" extra, and the screen is
     * started for REQUEST_CODE so the result comes back to the caller.
     */
    public static void start(Activity activity, int micPosition) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RoomInviteActivity.class);
        intent.putExtra("position", micPosition);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_invite);
        initTitleBar(getString(R.string.embrace_up_mic));
        // Integer.MIN_VALUE marks an intent without a position; it is returned unchanged in the
        // result.
        micPosition = getIntent().getIntExtra("position", Integer.MIN_VALUE);
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new InviteAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> invite(adapter.getItem(position)));
        refreshLayout.setOnRefreshLoadMoreListener(new RoomInviteRefreshListener(this));
        showLoading();
        loadData();
    }

    /**
     * 重新从第一页取
     */
    void loadData() {
        page = 1;
        // Page 1 is requested with 0 in the enter-time argument.
        getMvpPresenter().requestChatMemberByPage(page, 0);
    }

    /**
     * 从该进房时间之后继续取下一页
     */
    void loadMembersSince(long enterTime) {
        // Asks for page + 1; page itself only advances in the success callback, so a failed
        // request leaves it unchanged.
        getMvpPresenter().requestChatMemberByPage(page + 1, enterTime);
    }

    private void invite(ChatRoomMember member) {
        // A null item is ignored.
        if (member == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("account", member.getAccount());
        intent.putExtra("position", micPosition);
        // Uses the custom result code RESULT_CODE_INVITE, not RESULT_OK, so the caller has to
        // check for 100.
        setResult(RESULT_CODE_INVITE, intent);
        finish();
    }

    @Override
    public void onRequestMemberByPageSuccess(List<ChatRoomMember> members, int page) {
        hideStatus();
        this.page = page;
        // Page 1 replaces the list and may show the empty state; later pages append, and an empty
        // later page leaves the list as it is.
        if (page == 1) {
            refreshLayout.finishRefresh();
            adapter.setNewData(members);
            if (members == null || members.isEmpty()) {
                showNoData("暂时没有可以抱上麦的人");
            }
        } else {
            refreshLayout.finishLoadMore();
            if (members != null && !members.isEmpty()) {
                adapter.addData(members);
            }
        }
    }

    /**
     * Online-member pages are not shown here; only onRequestMemberByPageSuccess updates the list.
     */
    @Override
    public void onRequestChatMemberByPageSuccess(List<OnlineChatMember> members, int page) {
    }

    @Override
    public void onRequestChatMemberByPageFail(String error, int page) {
        // A failed first page shows the network error state; a failed later page keeps the list
        // and shows a toast.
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
        // A member-in event restarts from page 1.
        loadData();
    }

    static class InviteAdapter extends BaseQuickAdapter<ChatRoomMember, BaseViewHolder> {

        InviteAdapter() {
            // Starts with no data until setNewData is called.
            super(R.layout.list_item_room_normal, null);
        }

        List<ChatRoomMember> getChatRoomMembers() {
            return getData();
        }

        @Override
        protected void convert(BaseViewHolder helper, ChatRoomMember item) {
            helper.setText(R.id.nick, item.getNick());
            helper.setText(R.id.remove_operation, "抱上麦");
            ImageLoadUtils.loadAvatar(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.avatar));
        }
    }
}
