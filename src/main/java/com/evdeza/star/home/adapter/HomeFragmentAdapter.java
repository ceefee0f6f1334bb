/*
 * Feeds the home screen's multi-type list. Each HomeItem's item type picks a layout registered in
 * the constructor and, in convert, a bind method that casts the item's data to the matching bean
 * and fills that row. Several rows host their own nested RecyclerView or RollPagerView, with a
 * fresh child adapter built on every bind. The category row shares state with the public tab
 * methods: bindCategory refills tabInfos and tabViews, and selectTab, resetTab and highlightTab
 * read them along with currentTab to report the chosen tab to the registered OnTabSelectedListener
 * and dim the others.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.rollviewpager.RollPagerView;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.home.activity.RoomCategoryActivity;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.star.ui.widget.RoomItemView;
import com.evdeza.star.ui.widget.marqueeview.BetterMarqueeView;
import com.evdeza.star.ui.widget.marqueeview.HomeRankingView;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.star.ui.widget.recyclerview.decoration.SpacingDecoration;
import com.evdeza.star.ui.widget.recyclerview.layoutmanager.FullyLinearLayoutManager;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.home.bean.CategoryInfo;
import com.evdeza.xchat_core.home.bean.HomeItem;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;
import com.evdeza.xchat_core.home.bean.NormalItemInfo;
import com.evdeza.xchat_core.home.bean.OtherBannerInfo;
import com.evdeza.xchat_core.home.bean.RankingInfo;
import com.evdeza.xchat_core.home.bean.RecommendInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.home.bean.TopBannerInfo;
import com.evdeza.xchat_core.home.bean.VMTopMessageInfo;
import com.evdeza.xchat_core.monsterhunting.bean.MonsterProtocol;
import com.evladex.star.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页adapter
 */
public class HomeFragmentAdapter extends BaseMultiItemQuickAdapter<HomeItem, BaseViewHolder> {
    /**
     * Turns the monster countdown's milliseconds into minutes and seconds; bindMonster reads fixed
     * character positions from the result, so the pattern has to keep its two-digit,
     * colon-separated shape.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    private OnTabSelectedListener tabSelectedListener = null;
    /**
     * Index of the selected category tab; it starts at 0, so tapping the first tab does nothing
     * until another tab has been picked.
     */
    private int currentTab = 0;
    /**
     * Tabs from the last bound category row, indexed in step with tabViews; selectTab only reports
     * a position this list covers.
     */
    private List<TabInfo> tabInfos = new ArrayList<>();
    /**
     * The six tab views of the last bound category row, kept in the same order as the positions 0
     * to 5 that their click handlers pass.
     */
    private List<View> tabViews = new ArrayList<>();

    Context mContext;
    /**
     * Read once here; both banner rows set their width from it and derive their height from that
     * width.
     */
    private int screenWidth;

    public HomeFragmentAdapter(Context context, List<HomeItem> data) {
        super(data);
        mContext = context;
        // Maps each item type to its row layout; types 2 and 9 share one layout, and so do types 3
        // and 5.
        addItemType(-100, R.layout.list_item_div_1);
        addItemType(-102, R.layout.list_item_div_2);
        addItemType(1, R.layout.layout_rollpage_view);
        addItemType(2, R.layout.list_item_papa_recommend);
        addItemType(9, R.layout.list_item_papa_recommend);
        addItemType(3, R.layout.list_item_recommend);
        addItemType(4, R.layout.list_item_room_category);
        addItemType(5, R.layout.list_item_recommend);
        addItemType(6, R.layout.list_item_other_banner);
        addItemType(7, R.layout.list_item_room_recommended);
        addItemType(-10, R.layout.list_item_home_monster);
        addItemType(8, R.layout.list_item_home_papa_top_message);
        addItemType(-12, R.layout.list_item_room_category_list);

        screenWidth = Utils.getWindowWidth(mContext);
    }

    private void bindRecommend(BaseViewHolder helper, HomeItem item) {
        RecommendInfo data1 = (RecommendInfo) item.getData();
        helper.setText(R.id.tv_title,data1.getTitle());
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoadUtils.loadImage(mContext,data1.getIcon(),ivIcon);
        RecyclerView rvList = helper.getView(R.id.rv_list);
        rvList.setItemAnimator(null);
        rvList.setFocusable(false);
        rvList.setLayoutManager(new FullyLinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        // Row views are recycled, so the decoration is added only on the first bind of a given
        // view; adding it on every bind would stack the spacing.
        if (rvList.getItemDecorationCount()==0){
            rvList.addItemDecoration(new SpacingDecoration(0,1,false));
        }
        // A new child adapter is built on every bind, so the nested list always shows this item's
        // rooms.
        RecommendAdapter recommendAdapter = new RecommendAdapter(mContext,data1.getRoomList());
        rvList.setAdapter(recommendAdapter);
        // Passes no TabInfo, unlike the tagged variant below.
        helper.getView(R.id.tv_get_more).setOnClickListener(v-> RoomCategoryActivity.start(mContext,null));

    }

    private void bindRecommendWithTag(BaseViewHolder helper, HomeItem item) {
        RecommendInfo data2 = (RecommendInfo) item.getData();
        helper.setText(R.id.tv_title,data2.getTitle());
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoadUtils.loadImage(mContext,data2.getIcon(),ivIcon);
        RecyclerView rvList = helper.getView(R.id.rv_list);
        rvList.setItemAnimator(null);
        rvList.setFocusable(false);
        rvList.setLayoutManager(new FullyLinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        if (rvList.getItemDecorationCount()==0){
            rvList.addItemDecoration(new SpacingDecoration(0,1,false));
        }
        RecommendAdapter recommendAdapter = new RecommendAdapter(mContext,data2.getRoomList());
        rvList.setAdapter(recommendAdapter);
        helper.getView(R.id.tv_get_more).setOnClickListener(v-> {
            // With a tag id, the button passes a TabInfo built from the id parsed as an integer
            // plus the row title; Integer.valueOf throws NumberFormatException if the id is not
            // numeric.
            if (!TextUtils.isEmpty(data2.getTagId())){
                RoomCategoryActivity.start(mContext,new TabInfo(Integer.valueOf(data2.getTagId()),data2.getTitle()));
            }else {
                RoomCategoryActivity.start(mContext,null);
            }
        } );

    }

    private void bindOtherBanner(BaseViewHolder helper, HomeItem item) {
        OtherBannerInfo data3 = (OtherBannerInfo) item.getData();
        // An empty banner list returns before any setup, so the view keeps whatever size, adapter
        // and visibility it had before.
        if (CollectionUtils.isEmpty(data3.getData())){
            return;
        }
        RollPagerView rpvOtherBanner = helper.getView(R.id.rpv_other_banner);
        ViewGroup.LayoutParams params = rpvOtherBanner.getLayoutParams();
        params.width = screenWidth;
        // The height is the width divided by 3.7 and truncated, e.g. a 1080 px screen gives 291
        // px.
        params.height = (int) (params.width/(3.7f));
        rpvOtherBanner.setLayoutParams(params);
        rpvOtherBanner.setHintView(new HomeFragmentDotHintAlt(this,mContext,Color.WHITE,mContext.getResources().getColor(R.color.color_66FFFFFF)));
        BannerPagerAdapter adapter = new BannerPagerAdapter(mContext, data3.getData());
        rpvOtherBanner.setAdapter(adapter);
        rpvOtherBanner.setPlayDelay(3000);
        rpvOtherBanner.setAnimationDurtion(500);
        rpvOtherBanner.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void bindPapaRecommend(BaseViewHolder helper, HomeItem item) {
        RecommendInfo data2 = (RecommendInfo) item.getData();
        helper.setText(R.id.tv_title,data2.getTitle());
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoadUtils.loadImage(mContext,data2.getIcon(),ivIcon);
        List<HomeRoom> otherRooms = data2.getRoomList();
        RecyclerView rvList = helper.getView(R.id.rv_list);
        rvList.setItemAnimator(null);
        rvList.setFocusable(false);
        rvList.setLayoutManager(new GridLayoutManager(mContext,3) );
        if (rvList.getItemDecorationCount()==0){
            // Spacing of 10 dp converted to pixels between the grid cells; decoration is added
            // once per view for the same reason as in bindRecommend.
            rvList.addItemDecoration(new SpacingDecoration(com.jude.rollviewpager.Util.dip2px(mContext,10.0f),0,false));
        }
        PapaRecommendAdapter papaRecommendAdapter = new PapaRecommendAdapter(mContext,otherRooms);
        rvList.setAdapter(papaRecommendAdapter);
    }

    private void bindRecommendList(BaseViewHolder helper, HomeItem item) {
        RecommendInfo data5 = (RecommendInfo) item.getData();
        View layoutTitle = helper.getView(R.id.layout_title);
        // This row hides its title bar and shows only the room list.
        layoutTitle.setVisibility(View.GONE);
        RecyclerView rvList = helper.getView(R.id.rv_list);
        rvList.setItemAnimator(null);
        rvList.setFocusable(false);
        rvList.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false) );
        RecommendAdapter recommendAdapter = new RecommendAdapter(mContext,data5.getRoomList());
        rvList.setAdapter(recommendAdapter);
    }

    private void bindPapaTopMessage(BaseViewHolder helper, HomeItem item) {
        VMTopMessageInfo data7 = (VMTopMessageInfo) item.getData();
        BetterMarqueeView marqueeView = helper.getView(R.id.bmv_marquee_view);
        // A new marquee adapter is set and the scrolling restarted on every bind of this row.
        TopMessageMarqueeAdapter marqueeAdapter = new TopMessageMarqueeAdapter(mContext,data7.getVmTopMessageList());
        marqueeView.setAdapter(marqueeAdapter);
        marqueeView.start();
        // A tap anywhere on the row opens the web page, passing its address under the "url" extra.
        helper.itemView.setOnClickListener(v->{
            Intent intent = new Intent(mContext, CommonWebViewActivity.class);
            intent.putExtra("url",UriProvider.getPapaTopMessageUrl());
            mContext.startActivity(intent);
        });
    }
    private void bindRanking(BaseViewHolder helper, HomeItem item) {
        RankingInfo data8 = (RankingInfo)item.getData();
        // Null data leaves the row as it was.
        if (data8!=null){
            // The row's root view itself is cast, so this type's layout root must be a
            // HomeRankingView.
            HomeRankingView itemView = (HomeRankingView)helper.itemView;
            itemView.startWithLists(data8);
            // The clicked position is handed to the web page along with the ranking address.
            itemView.setNoticeClickListener((position,list)-> CommonWebViewActivity.start(mContext, UriProvider.JAVA_WEB_URL + "/static/papaRank/index.html", position));

        }
    }


    private void bindCategory(BaseViewHolder helper, HomeItem item) {
        CategoryInfo data9 = (CategoryInfo) item.getData();
        if (data9==null||data9.getTabInfos()==null){
            return;
        }
        // Contents are replaced rather than appended, so rebinding the row does not grow the
        // lists.
        tabInfos.clear();
        tabInfos.addAll(data9.getTabInfos());

        tabViews.clear();
        tabViews.add(helper.getView(R.id.ll_hot));
        tabViews.add(helper.getView(R.id.ll_new_star));
        tabViews.add(helper.getView(R.id.ll_recreation));
        tabViews.add(helper.getView(R.id.ll_game));
        tabViews.add(helper.getView(R.id.ll_friends));
        tabViews.add(helper.getView(R.id.ll_music));

        // Each handler passes its fixed position and the shared tabViews list.
        helper.getView(R.id.ll_hot).setOnClickListener(v->selectTab(0,tabViews));
        helper.getView(R.id.ll_new_star).setOnClickListener(v->selectTab(1,tabViews));
        helper.getView(R.id.ll_recreation).setOnClickListener(v->selectTab(2,tabViews));
        helper.getView(R.id.ll_game).setOnClickListener(v->selectTab(3,tabViews));
        helper.getView(R.id.ll_friends).setOnClickListener(v->selectTab(4,tabViews));
        helper.getView(R.id.ll_music).setOnClickListener(v->selectTab(5,tabViews));
    }

    private void bindHot(BaseViewHolder helper, HomeItem item) {
        HotInfo data = (HotInfo)item.getData();
        if (data == null){
            return;
        }
        RecyclerView recyclerView=  helper.getView(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        BaseQuickAdapter<HomeRoom,BaseViewHolder> baseQuickAdapter=new HomeHotAdapter(mContext,data.listRoom);
        recyclerView.setAdapter(baseQuickAdapter);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so the binding
        // has to happen first.
        baseQuickAdapter.bindToRecyclerView(recyclerView);
        baseQuickAdapter.setEmptyView(R.layout.no_home_data);
    }

    private void bindMonster(BaseViewHolder helper, HomeItem item) {
        MonsterProtocol.DataBean data10 = (MonsterProtocol.DataBean)item.getData();
        if (data10 == null){
            return;
        }
        ImageView ivMonsterBg =helper.getView(R.id.iv_bg);
        ImageView ivMonster = helper.getView(R.id.iv_block);
        ImageLoadUtils.loadImage(mContext,data10.getHallNotifyClockImg(),ivMonster);
        ImageLoadUtils.loadImage(mContext,data10.getHallNotifyBg(),ivMonsterBg);
        // Seconds become milliseconds, e.g. 12 seconds gives 12000, which is below 15000, so
        // isContinue is true.
        long nextTime = data10.getBeforeAppearSeconds()*1000;
        boolean isContinue = nextTime<15*1000;
        // Zero or a negative value hides the countdown block; any positive value shows it.
        if (nextTime<=0){
            helper.setVisible(R.id.ll_time,false);
        }else {
            helper.setVisible(R.id.ll_time,true);

        }
        helper.setText(R.id.tv_msg,data10.getNotifyMessage());
        ivMonsterBg.setOnClickListener(v->{
            // Statuses 1 and 2 enter the room when the appearance is less than 15 seconds away and
            // otherwise open the intro page; status 3 opens the monster page for this monster id;
            // any other status does nothing.
            switch (data10.getMonsterStatus()){
                case 1:
                case 2:
                    /**
                     * 距离目前或者下一场出现的时候还有15秒钟就进群，大于进入群介绍
                     */
                    if (isContinue){
                        AVRoomActivity.start(mContext,data10.getAppearRoomUid());
                    }else {
                        CommonWebViewActivity.start(mContext, UriProvider.IM_SERVER_URL + "/modules/monster/intro.html");
                    }
                    break;
                case 3:
                    CommonWebViewActivity.start(mContext, UriProvider.IM_SERVER_URL + "/modules/monster/index.html?monsterId="+data10.getMonsterId());
            }
        });
        // The characters at indices 0, 1, 3 and 4 are the digits. For "05:30" the four
        // single-digit views get 0, 5, 3, 0.
        String time = timeFormat.format(nextTime);
        helper.setText(R.id.tv1,String.valueOf(time.charAt(0)));
        helper.setText(R.id.tv2,String.valueOf(time.charAt(1)));
        helper.setText(R.id.tv3,String.valueOf(time.charAt(3)));
        helper.setText(R.id.tv4,String.valueOf(time.charAt(4)));


    }

    private void bindNormalItem(BaseViewHolder helper, HomeItem item) {
        NormalItemInfo data4 = (NormalItemInfo) item.getData();
        View llTitle = helper.getView(R.id.ll_title);
        // Only the item at position 1 shows the title bar with its title and icon; every other
        // position hides it.
        if (data4.getPosition()==1){
            llTitle.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_title,data4.getTitle());
            ImageView ivIcon = helper.getView(R.id.iv_icon);
            ImageLoadUtils.loadImage(mContext,data4.getIcon(),ivIcon);
        }else {
            llTitle.setVisibility(View.GONE);
        }
        HomeRoom homeRoom = data4.getHomeRoom();
        RoomItemView roomItemView = helper.getView(R.id.riv_room_view);
        roomItemView.bindData(homeRoom);

    }

    /**
     * Moves the highlight back to the first tab without calling the listener.
     */
    public void resetTab() {
        currentTab = 0;
        applyTabAlpha(0, tabViews);
    }

    public void setTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item) {
        if (item == null) {
            return;
        }
        // Types not listed fall to default and bind nothing; -11 goes to the ranking row.
        switch (item.getItemType()){
            case 1:
                bindTopBanner(helper,item);
                break;
            case 2:
                bindPapaRecommend(helper,item);
                break;
            case 3:
                bindRecommend(helper,item);
                break;
            case 4:
                bindCategory(helper,item);
                break;
            case 5:
                bindRecommendWithTag(helper,item);
                break;
            case 6:
                bindOtherBanner(helper,item);
                break;
            case 7:
                bindNormalItem(helper,item);
                break;
            case 8:
                bindPapaTopMessage(helper,item);
                break;
            case -11:
                bindRanking(helper,item);
                break;
            case -10:
                bindMonster(helper,item);
                break;
            case 9:
                bindRecommendList(helper,item);
                break;
            case -12:
                bindHot(helper,item);
                break;
            default:
                break;
        }
    }
    /**
     * The tab at position gets full opacity and every other tab 0.3; a position outside the list
     * dims them all.
     */
    public void applyTabAlpha(int position, List<View> tabs){
        for (int i=0;i<tabs.size();i++) {
            tabs.get(i).setAlpha(i==position?1f:0.3f);
        }
    }
    /**
     * A tap on the tab that is already current returns at once.
     */
    public void selectTab(int position, List<View> tabs) {
        if (currentTab==position){
            return;
        }
        // currentTab changes before the checks below, so without a listener, or with a position
        // beyond tabInfos, the tab becomes current but nothing is reported and the opacities stay
        // as they were.
        currentTab = position;
        if (tabSelectedListener!=null&&tabInfos.size()>position){
            tabSelectedListener.onTabSelected(position,tabInfos.get(position));

            applyTabAlpha(position, tabs);
        }

    }
    /**
     * Changes opacity only; currentTab and the listener are left untouched.
     */
    public void highlightTab(int position) {
        applyTabAlpha(position, tabViews);
    }

    private void bindTopBanner(BaseViewHolder helper, HomeItem item) {
        TopBannerInfo data1 = (TopBannerInfo) item.getData();
        if (CollectionUtils.isEmpty(data1.bannerList)){
            return;
        }
        RollPagerView rpvTopBanner = helper.getView(R.id.roll_view);
        ViewGroup.LayoutParams params = rpvTopBanner.getLayoutParams();
        params.width = screenWidth;
        // Integer math keeps the 375:150 ratio, e.g. a 1080 px width gives 162000 / 375 = 432 px.
        params.height =params.width*150/375;
        rpvTopBanner.setLayoutParams(params);
        // The top banner uses HomeFragmentDotHint, while the other banner uses
        // HomeFragmentDotHintAlt, both given white and the same second color.
        rpvTopBanner.setHintView(new HomeFragmentDotHint(this,mContext,Color.WHITE,mContext.getResources().getColor(R.color.color_66FFFFFF)));
        BannerPagerAdapter2 adapter = new BannerPagerAdapter2(data1.bannerList,mContext);
        rpvTopBanner.setAdapter(adapter);
        rpvTopBanner.setPlayDelay(3000);
        rpvTopBanner.setAnimationDurtion(500);
        rpvTopBanner.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }



    /**
     * Receives the position of the tab chosen by a tap and the TabInfo at that index.
     */
    public interface OnTabSelectedListener{
        void onTabSelected(int pos,TabInfo tabInfo);
    }
}
