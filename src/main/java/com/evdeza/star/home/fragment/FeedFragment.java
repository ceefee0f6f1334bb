/*
 * Shows a full-screen, vertically paged feed of stickers. initViewLazy registers with EventBus,
 * sets up pull-to-refresh, the paging layout manager and the adapter, then requests page 1 with 30
 * items. FeedPageListener plays the selected page and requests the next page at the bottom. The
 * presenter either replaces the list (pageType 1) or appends to it, trimming old items. EventBus
 * handlers patch comment, like and rank fields in place, insert a newly published feed after the
 * current item, open the publish dialog and start or stop playback as tabs change.
 */
package com.evdeza.star.home.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evdeza.star.base.BaseMvpLazyFragment;
import com.evdeza.star.common.widget.FeedRecyclerView;
import com.evdeza.star.feed.ReleaseFeesDialog;
import com.evdeza.star.home.adapter.HomeFeedAdapter;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.SvgaUtils;
import com.evdeza.views.tiktok.ViewPagerLayoutManager;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.feed.bean.FeedBean;
import com.evdeza.xchat_core.feed.bean.RefreshComments;
import com.evdeza.xchat_core.feed.bean.RefreshFeedDynamic;
import com.evdeza.xchat_core.feed.bean.RefreshLikeState;
import com.evdeza.xchat_core.feed.bean.Sticker;
import com.evdeza.xchat_core.home.presenter.FeedPresenter;
import com.evdeza.xchat_core.home.view.IFeedView;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(FeedPresenter.class)
public class FeedFragment extends BaseMvpLazyFragment<IFeedView, FeedPresenter> implements IFeedView {

    HomeFeedAdapter adapter;

    private FeedRecyclerView recyclerView;
    private ViewPagerLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page to request. It is reset to 1 on pull-to-refresh and incremented after every
     * successful response, including a replace.
     */
    int pageIndex = 1;

    /**
     * Passed to the adapter at construction. It is cleared on a replace and extended on every
     * loaded page, and FeedPageListener indexes it by page position.
     */
    List<Sticker> stickers = new ArrayList<>();

    /**
     * Cached once in initViewLazy; FeedPageListener uses it for the praise check.
     */
    long currentUid;

    SVGAImageView likeAnimView;

    /**
     * Used only to centre the like animation: the margins are the tap point minus half of these
     * sizes.
     */
    private int itemWidth = DensityUtils.dpToPx(375f);
    private int itemHeight = DensityUtils.dpToPx(667f);

    /**
     * Every AppEventBusBean goes to this method, clickOtherTab and seedbeanLotteryResult; each one
     * acts only when logged in and on its own key. This one resumes playback only when the value
     * is "feed".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickFeedTab(AppEventBusBean bean) {
        if (!CoreManager.getCore(IAuthCore.class).isLogin()) return;

        if ("tag_rn_feed_guide_bus_key".equals(bean.getKey())) {
            if ("feed".equals(bean.getValue())) {
                onShowLazy();
                Logger.v("click  feed by clickFeedTab");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickOtherTab(AppEventBusBean bean) {
        if (!CoreManager.getCore(IAuthCore.class).isLogin()) return;

        if ("tag_rn_no_feed_click_bus_key".equals(bean.getKey())) {
            // Undoes the keep-screen-on flag that onShowLazy sets, then pauses the current item.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            onStopLazy();
            Logger.v("click  feed by clickOtherTab");
        }
    }

    @Override
    public void initViewLazy() {
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated lazy init from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_layout);
        recyclerView = (FeedRecyclerView) mView.findViewById(R.id.view_pager_recycler);
        likeAnimView = mView.findViewById(R.id.iv_feed_like_double_click);
        // A refresh always restarts from page 1; the response then arrives with pageType 1 and
        // replaces the list.
        refreshLayout.setOnRefreshListener(() -> {
            this.pageIndex = 1;
            getMvpPresenter().requestFeedIndex(pageIndex, 30);
        });
        recyclerView.setItemViewCacheSize(20);
        //初始化适配器
        layoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeFeedAdapter(this, stickers);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_no_feed_data);
        // The uid is read once here, so a later account change is not picked up until the view is
        // rebuilt.
        currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        //设置滑动翻页结果监听
        layoutManager.setPageListener(new FeedPageListener(this)); //翻页监听
        //请求首页feed page
        getMvpPresenter().requestFeedIndex(pageIndex, 30);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyCommentsChanged(RefreshComments refreshComments) {
        // Matching is by feed id alone, so every loaded copy of that feed gets the new comment
        // count.
        for (Sticker sticker : adapter.getData()) {
            FeedBean feedBean = sticker.feed;
            if (feedBean.id == refreshComments.id) {
                feedBean.comments = refreshComments.comments;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyGiftWallChanged(RefreshFeedDynamic feedDynamic) {
        if (feedDynamic == null || feedDynamic.dynamic == null)
            return;
        for (Sticker sticker : adapter.getData()) {
            FeedBean feedBean = sticker.feed;
            // Unlike the comment and like handlers, this one needs both the author uid and the
            // feed id to match before it replaces the rank.
            if (feedBean.uid == feedDynamic.dynamic.uid && feedBean.id == feedDynamic.dynamic.id) {
                sticker.rank = feedDynamic.dynamic.ranks;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyLikeStateChanged(RefreshLikeState refreshLikeState) {
        for (Sticker sticker : adapter.getData()) {
            FeedBean feedBean = sticker.feed;
            if (feedBean.id == refreshLikeState.id) {
                feedBean.isThumbsUp = refreshLikeState.isThumbsUp;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in initViewLazy, so events stop once the view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedPublished(Dynamic dynamic) {
        // Events without a positive id are ignored. The new Sticker is copied field by field from
        // the Dynamic, and it is not added to stickers.
        if (dynamic == null || dynamic.id <= 0) return;
        Sticker sticker = new Sticker();
        sticker.rank = dynamic.ranks;
        FeedBean feed = new FeedBean();
        feed.id = dynamic.id;
        feed.stickType = dynamic.stickType;
        feed.uid = dynamic.uid;
        feed.resourceList = dynamic.resourceList;
        feed.thumbsUp = dynamic.thumbsUp;
        feed.comments = dynamic.reviewCountStr;
        feed.descriptive = dynamic.descriptive;
        feed.coverAddress = dynamic.coverAddress;
        feed.url = dynamic.avatar;
        feed.nickname = dynamic.nick;
        feed.experienceUrl = dynamic.experUrl;
        feed.charmUrl = dynamic.charmUrl;
        feed.isThumbsUp = dynamic.isThumbsUp();
        sticker.feed = feed;
        // The new post goes right after the current page. For example, with current position 4 it
        // is inserted at 5 and the pager scrolls there; with no data it goes to 0.
        int index = adapter.getCurrentPosition() + 1;
        if (adapter.getData().size() == 0)
            index = 0;

        Logger.v("insert position is " + index);
        adapter.addData(index, sticker);
        adapter.notifyItemChanged(index);
        recyclerView.smoothScrollToPosition(index);
    }

    @Override
    public void onShowLazy() {
        Logger.i("onShowLazy is running ");
        // The screen stays on while the feed is visible, until clickOtherTab clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (adapter != null) {
            adapter.playAtPosition(adapter.getCurrentPosition());
        }
    }

    @Override
    public void onStopLazy() {
        Logger.i("onStopLazy is running ");
        if (adapter != null) {
            adapter.pauseAtPosition(adapter.getCurrentPosition());
        }
    }


    @Override
    public void requestFeedListFail(String message) {
        refreshLayout.setRefreshing(false);
        toast(message);
    }

    @Override
    public void requestFeedListSuccess(int pageIndex, List<Sticker> feedList, int pageType) {
        refreshLayout.setRefreshing(false);
        // pageType 1 replaces everything; any other value appends.
        if (pageType == 1) {
            stickers.clear();

            if (feedList != null && feedList.size() > 0)
                stickers.addAll(feedList);

            adapter.setNewData(feedList);

            //第一页：在当前位置插入首条数据
            if (pageIndex == 1 && feedList != null && feedList.size() > 0) {
                // A copy of the first item is inserted where the pager currently sits, so the
                // visible page shows the newest entry. For example, with current position 5 and 30
                // items, the data ends up with that item at both 0 and 5. If the position is not
                // below the list size, the copy goes to 0.
                int pos = adapter.getCurrentPosition() < feedList.size() ? adapter.getCurrentPosition() : 0;
                adapter.getData().add(pos, feedList.get(0));
                adapter.notifyItemChanged(pos);
            }
        } else {
            // Caps growth: when the existing items plus the new ones exceed 45, the oldest 15
            // adapter items are removed first. For example, 40 existing plus 30 new drops to 25,
            // then grows to 55. Only the adapter is trimmed, not stickers.
            if ((adapter.getData().size() + feedList.size()) > 45) {
                for (int i = 0; i < 15; i++) {
                    adapter.remove(0);
                    Logger.v("feed reomve position is " + i);
                }
            } else {
                Logger.i("数量不足不进行数据移除 ");
            }
            if (feedList.size() > 0) {
                stickers.addAll(feedList);
                adapter.addData(feedList);
            }
        }
        this.pageIndex++;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_feed;
    }

    /**
     * The release-feed key opens the publish dialog, only for a logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void seedbeanLotteryResult(AppEventBusBean event) {
        if (!CoreManager.getCore(IAuthCore.class).isLogin()) return;

        if ("tag_rn_release_feed_bus_key".equals(event.getKey())) {
            new ReleaseFeesDialog(getActivity()).show();
        }
    }

    /**
     * 在指定位置播放点赞动画
     *
     * @param xAxis 横坐标
     * @param yAxis 纵坐标
     */
    public void showLikeAnimation(int xAxis, int yAxis) {

        Logger.i("xAxis==" + xAxis + "   yAxis==" + yAxis);
        // The view may have been hidden by LikeAnimationListener or by a page change, so it is
        // shown again before playing.
        if (likeAnimView.getVisibility() == View.GONE) {
            likeAnimView.setVisibility(View.VISIBLE);
        }
        // While an animation is running, further taps are ignored instead of restarting or moving
        // it.
        if (!likeAnimView.isAnimating()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) likeAnimView.getLayoutParams();
            params.leftMargin = xAxis - itemWidth / 2;
            params.topMargin = yAxis - itemHeight / 2;
            likeAnimView.setLayoutParams(params);
            SvgaUtils.playAsset(likeAnimView, "like_animation.svga", 1, new LikeAnimationListener(this));
        }
    }
}
