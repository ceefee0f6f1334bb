/*
 * Shows one user's feed posts as a vertically paged list, loaded 30 at a time through
 * UserDynamicPresenter, and keeps the loaded items in step with like, comment, gift-rank and
 * delete events. onCreate reads targetUid and targetFeedId, builds the pager and adapter, records
 * the current uid, and then requests the first page anchored on targetFeedId. Pull-to-refresh and
 * load-more request plain list pages. Results return through requestDynamicsSuccess, which
 * replaces or appends data and advances page. The EventBus registration made in onCreate is undone
 * in onDestroy, which also stops playback.
 */
package com.evdeza.star.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;

import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.common.widget.FeedRecyclerView;
import com.evdeza.star.feed.adapter.UserDynamicAdapter;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.ui.user.presenter.UserDynamicPresenter;
import com.evdeza.star.ui.user.view.UserDynamicView;
import com.evdeza.star.utils.StatusBarUtils;
import com.evdeza.views.tiktok.ViewPagerLayoutManager;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.feed.bean.FinishActivity;
import com.evdeza.xchat_core.feed.bean.RefreshComments;
import com.evdeza.xchat_core.feed.bean.RefreshFeedDynamic;
import com.evdeza.xchat_core.praise.IPraiseClient;
import com.evdeza.xchat_core.share.IShareCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(UserDynamicPresenter.class)
public class UserDynamicsActivity extends BaseMvpActivity<UserDynamicView, UserDynamicPresenter> implements UserDynamicView {

    private FeedRecyclerView recyclerView;
    private ViewPagerLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;

    private long targetUid;
    private int targetFeedId;
    /**
     * The next page to request; it is reset to 1 on refresh and incremented after every successful
     * response.
     */
    private int page = 1;

    UserDynamicAdapter adapter;
    /**
     * The activity's own list of loaded posts, kept separate from the adapter's list; deletions
     * are made here and then copied into the adapter.
     */
    List<Dynamic> dynamics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_feed);
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new AppEventBusBean("tag_rn_feed_guide_bus_key", "dynamics"));
        // Missing extras default to 0.
        targetUid = getIntent().getLongExtra("targetUid", 0);
        targetFeedId = getIntent().getIntExtra("targetFeedId", 0);

        recyclerView = findViewById(R.id.view_pager_recycler);
        findViewById(R.id.iv_back_one).setOnClickListener(view -> finish());

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(() -> {
            // Refresh restarts at page 1 with the plain list request, not the feed-id anchored
            // request used at startup.
            page = 1;
            requestDynamics(false);
        });

        layoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserDynamicAdapter(mContext, dynamics);
        recyclerView.setAdapter(adapter);

        // This must be set before requestDynamics runs, because that method compares it with
        // targetUid to choose between the self and other requests.
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();

        layoutManager.setPageListener(new UserDynamicsPageListener(this));
        // Load-more uses the current page value, which requestDynamicsSuccess has already
        // advanced.
        adapter.setOnLoadMoreListener(() -> requestDynamics(false), recyclerView);

        requestDynamics(true);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the item at the current position is stopped when the screen leaves view.
        adapter.stopMediaAt(adapter.getCurrentPosition());
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.resetVideoAt(adapter.getCurrentPosition());
            adapter.stopAllPlayback();
        }
        EventBus.getDefault().post(new AppEventBusBean("tag_rn_no_feed_click_bus_key", "tag_rn_no_feed_click_bus_key"));
        // Balances the register call made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    long currentUid;

    @Override
    protected void setStatusBar() {
        StatusBarUtils.applyStatusBar(this);
    }

    @Override
    public void requestDynamicsSuccess(List<Dynamic> list, int page) {
        refreshLayout.setRefreshing(false);
        // Page 1 replaces the content: dynamics is cleared even when the new list is empty, though
        // the adapter receives new data only when the list has items.
        if (page == 1) {
            dynamics.clear();
            if (list != null && list.size() > 0) {
                dynamics.addAll(list);
                adapter.setNewData(list);
            }
        } else {
            if (list != null && list.size() > 0) {
                dynamics.addAll(list);
                adapter.addData(list);
            }
        }
        // A full page of 30 means more may follow; anything shorter, e.g. 12 items or a null list,
        // ends load-more.
        if (list != null && list.size() == 30) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(true);
        }
        // Advances the field, not the page argument, so the next request asks for the following
        // page.
        this.page++;
    }

    @Override
    public void requestDynamicsFail(int page, String error) {
        refreshLayout.setRefreshing(false);
        toast(error);
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onAddLikeSuccess(long feedId) {
        for (Dynamic dynamic : adapter.getData()) {
            if (dynamic.uid == targetUid && dynamic.id == feedId) {
                dynamic.feedLikedStatus = 1;
            }
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onCancelLikeSuccess(long feedId) {
        for (Dynamic dynamic : adapter.getData()) {
            if (dynamic.uid == targetUid && dynamic.id == feedId) {
                dynamic.feedLikedStatus = 2;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyCommentsChanged(RefreshComments refreshComments) {
        for (Dynamic dynamic : adapter.getData()) {
            if (dynamic.uid == targetUid && dynamic.id == refreshComments.id) {
                dynamic.reviewCountStr = refreshComments.comments;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(FinishActivity finishActivity) {
        finish();
    }

    @CoreClientEvent(coreClientClass = IShareCoreClient.class)
    public void onDeleteSticker(int id) {
        // Scans from the end and removes only the first match it finds; the adapter then gets a
        // fresh copy so it never shares the dynamics list, and the screen closes once no posts
        // remain.
        for (int i = dynamics.size() - 1; i >= 0; i--) {
            if (dynamics.get(i).id == id) {
                dynamics.remove(i);
                break;
            }
        }
        adapter.setNewData(new ArrayList<>(dynamics));
        if (dynamics.size() == 0) {
            finish();
        }
    }

    @CoreClientEvent(coreClientClass = IShareCoreClient.class)
    public void onDeleteStickerFail(String error) {
        toast(error);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyGiftWallChanged(RefreshFeedDynamic refreshFeedDynamic) {
        if (refreshFeedDynamic != null) {
            if (refreshFeedDynamic.dynamic != null) {
                for (Dynamic dynamic : adapter.getData()) {
                    if (dynamic.uid == targetUid && dynamic.id == refreshFeedDynamic.dynamic.id) {
                        dynamic.ranks = refreshFeedDynamic.dynamic.ranks;
                    }
                }
            }
        }
    }

    /**
     * Sets the extras that onCreate reads: the feed to open first and the uid of its owner.
     */
    public static void start(@NonNull Context context, int targetFeedId, long targetUid) {
        Intent intent = new Intent(context, UserDynamicsActivity.class);
        intent.putExtra("targetUid", targetUid);
        intent.putExtra("targetFeedId", targetFeedId);
        context.startActivity(intent);
    }

    private void requestDynamics(boolean determined) {
        // Resets the video at the current position before every load.
        if (adapter != null) adapter.resetVideoAt(adapter.getCurrentPosition());
        // determined selects the request anchored on targetFeedId, which only the first load in
        // onCreate uses; both branches pick the self variant when the viewer is the target user.
        if (determined) {
            if (currentUid == targetUid) {
                getMvpPresenter().requestBySelftFeedIdAndList(currentUid, page, 30, targetFeedId);
            } else {
                getMvpPresenter().requestByFeedIdAndList(targetUid, page, 30, targetFeedId);
            }
        } else {
            if (currentUid == targetUid) {
                getMvpPresenter().requestDynamicList(page, 30);
            } else {
                getMvpPresenter().requestOtherDynamicList(targetUid, page, 30);
            }
        }
    }

}
