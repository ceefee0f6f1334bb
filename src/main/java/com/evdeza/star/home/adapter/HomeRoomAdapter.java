/*
 * Builds the sectioned home list, where each IndexItem's type picks both a layout and a binder:
 * type 1 is a banner carousel, 2 is ranking entries, 3 is followed rooms, 4 is a recommended-room
 * grid, 5 is a label strip and 6 is the room grid. Each binder casts the item's payload to the
 * type it expects and gives a nested RecyclerView or pager a fresh child adapter on every bind.
 * The label section keeps state across binds: a copy of the labels, the strip's view and adapter,
 * and the selected position. selectLabel changes that position either in place or through a full
 * rebind.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.Util;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.scroll.NoSnapSmoothScroller;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.star.ui.widget.recyclerview.decoration.SpacingDecoration;
import com.evdeza.xchat_core.home.bean.BannerInfo;
import com.evdeza.xchat_core.home.bean.FollowInfo;
import com.evdeza.xchat_core.home.bean.FollowsRoomInfo;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.IndexItem;
import com.evdeza.xchat_core.home.bean.LabelInfo;
import com.evdeza.xchat_core.home.bean.RankingEnterInfo;
import com.evdeza.xchat_core.home.bean.RecommendInfo;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class HomeRoomAdapter extends BaseMultiItemQuickAdapter<IndexItem, BaseViewHolder> {
    // 1  roll banner
    // 2  rankings
    // 3  follow room
    // 4  papa 推荐
    // 5  标签
    // 6  房间列表
    Context mContext;

    /**
     * Set by bindLabels and used by selectLabel to move the highlight without a rebind. It stays
     * null until the label row has been bound once.
     */
    private RecyclerView labelRecyclerView;
    private LabelCategoryAdapter labelAdapter;
    private OnLabelSelectedListener labelSelectedListener = null;
    /**
     * Index of the selected label, shared by bindLabels, which uses it for the initial highlight
     * and scroll, and by selectLabel. It starts at the first label.
     */
    private int labelSelectedPosition = 0;
    private int windowWidth;
    /**
     * Copy of the last bound labels, kept so that selectLabel can bounds-check a position.
     */
    private List<LabelInfo> labels = new ArrayList<>();

    public HomeRoomAdapter(Context context, List<IndexItem> data) {
        super(data);
        mContext = context;
        addItemType(1, R.layout.layout_rollpage_view);
        addItemType(2, R.layout.list_item_rankings_enter);
        addItemType(3, R.layout.list_item_attention_rooms);
        addItemType(4, R.layout.list_item_papa_recommend);
        addItemType(5, R.layout.list_item_room_labels);
        addItemType(6, R.layout.list_item_room_category_list);
        windowWidth = Utils.getWindowWidth(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexItem item) {
        // Null items are skipped, and a type outside 1 to 6 matches no case, so nothing is bound.
        if (item == null) return;
        switch (item.getItemType()) {
            case 1:
                // Payloads are cast without checking, so each item type must carry the matching
                // object, for example a List<BannerInfo> for type 1.
                List<BannerInfo> bannerInfos = (List<BannerInfo>) item.getIndexItem();
                bindBanners(helper, bannerInfos);
                break;
            case 2:
                List<RankingEnterInfo> rankings = (List<RankingEnterInfo>) item.getIndexItem();
                bindRankings(helper, rankings);
                break;
            case 3:
                FollowsRoomInfo follow = (FollowsRoomInfo) item.getIndexItem();
                bindFollows(helper, follow);
                break;
            case 4:
                RecommendInfo recommend = (RecommendInfo) item.getIndexItem();
                bindRecommend(helper, recommend);
                break;
            case 5:
                List<LabelInfo> labels = (List<LabelInfo>) item.getIndexItem();
                bindLabels(helper, labels);
                break;
            case 6:
                List<HomeRoom> rooms = (List<HomeRoom>) item.getIndexItem();
                bindRooms(helper, rooms);
                break;
        }
    }

    private void bindBanners(BaseViewHolder helper, List<BannerInfo> bannerInfos) {
        // An empty or missing banner list leaves the pager unconfigured.
        if (CollectionUtils.isEmpty(bannerInfos)) return;
        RollPagerView rollPagerView = helper.getView(R.id.roll_view);
        ViewGroup.LayoutParams layoutParams = rollPagerView.getLayoutParams();
        layoutParams.width = windowWidth;
        // The height keeps a 343:100 ratio to the width minus 32 dp. On a 1080 px screen at
        // density 3 this gives (1080 - 96) * 100 / 343 = 286 px.
        layoutParams.height = (windowWidth - Util.dip2px(mContext, 32)) * 100 / 343;
        rollPagerView.setLayoutParams(layoutParams);
        // A new hint and a new adapter are built on every bind, so the carousel always shows the
        // current item's list.
        rollPagerView.setHintView(new HomeRoomDotHint(this, mContext, -1, 0x66ffffff));
        BannerPagerAdapter2 adapter = new BannerPagerAdapter2(bannerInfos, mContext);
        rollPagerView.setAdapter(adapter);
        // Pages advance every 3000 ms, with a 500 ms transition.
        rollPagerView.setPlayDelay(3 * 1000);
        rollPagerView.setAnimationDurtion(500);
        adapter.notifyDataSetChanged();
    }

    private void bindRankings(BaseViewHolder helper, List<RankingEnterInfo> rankings) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        // Two-column grid. RankingEnterAdapter copies the list, so a null list gives an empty
        // grid.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        RankingEnterAdapter adapter = new RankingEnterAdapter(mContext, rankings);
        recyclerView.setAdapter(adapter);
    }

    private void bindFollows(BaseViewHolder helper, FollowsRoomInfo follow) {
        // With null follow data, the row's title and list are left unchanged.
        if (follow == null) return;
        helper.setText(R.id.title, follow.getTitle());
        List<FollowInfo> followInfos = follow.getFollows();
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        FollowRoomAdapter adapter = new FollowRoomAdapter(mContext, followInfos);
        recyclerView.setAdapter(adapter);
        // Adds the library's over-scroll effect to the horizontal follow list.
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 1);
    }

    private void bindRecommend(BaseViewHolder helper, RecommendInfo recommendInfo) {
        if (recommendInfo == null) return;
        helper.setText(R.id.tv_title, recommendInfo.getTitle());
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoadUtils.loadImage(mContext, recommendInfo.getIcon(), ivIcon);
        List<HomeRoom> rooms = recommendInfo.getRoomList();
        RecyclerView recyclerView = helper.getView(R.id.rv_list);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The holder's RecyclerView survives rebinds, so the spacing decoration is added only once
        // instead of stacking up on each bind.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacingDecoration(Util.dip2px(mContext, 10f), 0, false));
        }
        PapaRecommendAdapter adapter = new PapaRecommendAdapter(mContext, rooms);
        recyclerView.setAdapter(adapter);
    }

    private void bindLabels(BaseViewHolder helper, List<LabelInfo> labels) {
        // The copy is refreshed before the strip is rebuilt, so selectLabel checks positions
        // against the labels now shown.
        this.labels.clear();
        if (labels != null && labels.size() > 0) {
            this.labels.addAll(labels);
        }
        this.labelRecyclerView = helper.getView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // A new label adapter starts from the stored selection, so a position set through
        // selectLabel(position, false) appears after the rebind.
        labelAdapter = new LabelCategoryAdapter(mContext, labelSelectedPosition);
        labelAdapter.setLabels(labels);
        labelRecyclerView.setAdapter(labelAdapter);
        labelRecyclerView.setLayoutManager(linearLayoutManager);
        Logger.v("mLabelSelectedPosition == " + labelSelectedPosition);
        labelRecyclerView.setFocusable(false);
        // Scrolls the strip to bring the stored selection into view each time the row binds. A
        // negative position skips the scroll.
        if (labelSelectedPosition >= 0) {
            //滑动到选中的标签
            RecyclerView.SmoothScroller smoothScroller = new NoSnapSmoothScroller(mContext);
            smoothScroller.setTargetPosition(labelSelectedPosition);
            linearLayoutManager.startSmoothScroll(smoothScroller);
        }
        // The listener is read at tap time, so a listener set after binding still receives the
        // position. The tap only reports the position; the highlight changes when selectLabel is
        // called.
        labelAdapter.setOnItemClickListener(position -> {
            OnLabelSelectedListener listener = labelSelectedListener;
            if (listener != null) {
                listener.onLabelSelected(position);
            }
        });
    }


    // 选中label
    public void selectLabel(int position, boolean isClick) {
        // With isClick true, the highlight moves and the strip scrolls in the existing view,
        // without a rebind. This happens only after bindLabels has run and when position is below
        // the label count; otherwise the call is ignored, for example position 5 with 3 labels.
        if (isClick) {
            if (labelRecyclerView != null && labelAdapter != null && labels.size() > position) {
                labelSelectedPosition = position;
                labelAdapter.setSelectedPosition(labelSelectedPosition);
                RecyclerView.LayoutManager layoutManager = labelRecyclerView.getLayoutManager();
                RecyclerView.SmoothScroller smoothScroller = new NoSnapSmoothScroller(mContext);
                smoothScroller.setTargetPosition(position);
                layoutManager.startSmoothScroll(smoothScroller);
            }

        } else {
            // Otherwise the position is stored and the whole list rebinds, so bindLabels recreates
            // the strip with this selection and scrolls to it.
            labelSelectedPosition = position;
            notifyDataSetChanged();
        }
    }

    private void bindRooms(BaseViewHolder helper, List<HomeRoom> rooms) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacingDecoration(Util.dip2px(mContext, 10f), 0, false));
        }
        PapaRecommendAdapter adapter = new PapaRecommendAdapter(mContext, rooms);
        recyclerView.setAdapter(adapter);
        // bindToRecyclerView registers the list with the adapter. setEmptyView(int) needs that
        // list as parent to inflate the no-data layout shown when rooms is empty.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.no_home_data);
    }


    public void setOnLabelSelectedListener(OnLabelSelectedListener labelSelectedListener) {
        this.labelSelectedListener = labelSelectedListener;
    }

    public interface OnLabelSelectedListener {
        void onLabelSelected(int position);
    }
}
