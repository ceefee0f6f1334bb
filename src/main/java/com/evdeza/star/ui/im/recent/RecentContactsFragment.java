/*
 * Lists P2P recent contacts. initiate registers the MsgServiceObserve observers and schedules the
 * first query. Each change or deletion re-queries the whole list through MsgService, and
 * onRecentLoaded filters it, sorts it, fills the adapter and reports totals to the callback.
 * onDestroy unregisters the observers. The callback may be set before or after the views exist,
 * because it is stored and handed to the adapter when the adapter is created.
 */
package com.evdeza.star.ui.im.recent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 最近会话列表（P2P）。数据来自 MsgService，会话变化由 MsgServiceObserve 推送；点击交给 callback，
 * 没有 callback 时直接打开私聊。type：1 消息页，2 房间内大厅面板。
 */
public class RecentContactsFragment extends BaseFragment {
    private static final String KEY_TYPE = "type";

    /**
     * Defaults to 1 when no argument is given, and is only read back through getType here.
     */
    private int type = 1;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private RecentContactsAdapter adapter;
    private RecentContactsCallback callback;

    /**
     * Both observers ignore their payload and reload everything, so the list is rebuilt from the
     * service's full state each time.
     */
    private final Observer<List<RecentContact>> recentObserver = contacts -> requestMessages(false);
    private final Observer<RecentContact> deletedObserver = contact -> requestMessages(false);

    public static RecentContactsFragment getNewInstance(int type) {
        RecentContactsFragment fragment = new RecentContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        type = arguments.getInt(KEY_TYPE, 1);
    }

    public int getType() {
        return type;
    }

    /**
     * Before onSetListener runs, the callback is only stored; onSetListener then passes it to the
     * new adapter.
     */
    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
        if (adapter != null) {
            adapter.setCallback(callback);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_recent_contacts;
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
        emptyView = mView.findViewById(R.id.tv_empty);
    }

    @Override
    public void onSetListener() {
        adapter = new RecentContactsAdapter();
        adapter.setCallback(callback);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            RecentContact recent = adapter.getItem(position);
            if (recent == null) {
                return;
            }
            if (callback != null) {
                callback.onItemClick(recent);
            } else {
                NimP2PMessageActivity.start(mContext, recent.getContactId());
            }
        });
    }

    @Override
    public void initiate() {
        // Registration here is paired with unregistration in onDestroy.
        registerObservers(true);
        requestMessages(true);
    }

    /**
     * 重新读取最近会话（delay 为 true 时等界面排好再读）
     */
    public void requestMessages(boolean delay) {
        // Does nothing until onFindViews has set the recycler view.
        if (recyclerView == null) {
            return;
        }
        if (delay) {
            // Posting to the view's queue defers the query until after pending layout work, then
            // reruns this method without delay.
            recyclerView.post(() -> requestMessages(false));
            return;
        }
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> result, Throwable exception) {
                        // The result can arrive after the fragment is detached; it is then dropped
                        // so no views and no callback are touched.
                        if (!isAdded() || adapter == null) {
                            return;
                        }
                        onRecentLoaded(result);
                    }
                });
    }

    private void onRecentLoaded(List<RecentContact> result) {
        List<RecentContact> list = new ArrayList<>();
        List<String> accounts = new ArrayList<>();
        int unread = 0;
        if (result != null) {
            for (RecentContact contact : result) {
                // Team and other session types are left out of both the list and the unread total.
                if (contact.getSessionType() == SessionTypeEnum.P2P) {
                    list.add(contact);
                    accounts.add(contact.getContactId());
                    // The unread total sums only the kept P2P rows, so counts of 2, 0 and 5 give
                    // 7.
                    unread += contact.getUnreadCount();
                }
            }
        }
        // 新的会话在前
        Collections.sort(list, (o1, o2) -> Long.compare(o2.getTime(), o1.getTime()));
        // Builds the user cache for all listed accounts before binding, so the adapter's
        // getUserInfo lookups can find them.
        NimUserInfoCache.getInstance().buildCache(accounts);
        adapter.setNewData(list);
        // The empty view shows when no P2P contact remains, which includes a null result.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // The callback hears about every reload, including empty ones, together with the new
        // total.
        if (callback != null) {
            callback.onRecentContactsLoaded();
            callback.onUnreadCountChange(unread);
        }
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeRecentContact(recentObserver, register);
        observe.observeRecentContactDeleted(deletedObserver, register);
    }

    @Override
    public void onDestroy() {
        // Without unregistering, the service would keep calling into this destroyed fragment.
        registerObservers(false);
        super.onDestroy();
    }
}
