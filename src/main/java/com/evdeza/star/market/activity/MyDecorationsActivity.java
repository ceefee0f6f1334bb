/*
 * Shows the current user's avatar and headwear preview above two tabbed pages of owned cars and
 * headwear, with use, cancel-use and records actions. Tab clicks and page swipes both set
 * selectedTab. The fragments report chosen items back through the MarketDecorationListener
 * callbacks, which store them in carAdapter or headwearAdapter. refreshActionButtons is the common
 * step after any change: it picks the stored item for the current tab and shows at most one of the
 * use, cancel and disabled buttons. Presenter results update userInfo and the shared caches, and
 * renewal and recharge go through confirm dialogs.
 */
package com.evdeza.star.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.bindadapter.FragmentListAdapter;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.market.callback.MarketDecorationListener;
import com.evdeza.star.market.fragment.CarListFragment;
import com.evdeza.star.market.fragment.HeadWearListFragment;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.market.adapter.DecorationItem;
import com.evdeza.star.market.adapter.TabNavigatorAdapter;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.magicindicator.MagicIndicator;
import com.evdeza.star.ui.widget.magicindicator.ViewPagerHelper;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.views.svga.HeadwearView;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.MicUserManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.presenter.MyDecorationsPresent;
import com.evdeza.xchat_core.market.view.MyDecorationsView;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的装饰主界面
 */
@PresenterBinding(MyDecorationsPresent.class)
public class MyDecorationsActivity extends BaseMvpActivity<MyDecorationsView, MyDecorationsPresent> implements
        MyDecorationsView, View.OnClickListener, TabNavigatorAdapter.OnTabSelectListener,
        MarketDecorationListener, ViewPager.OnPageChangeListener {

    CircleImageView avatarView;
    HeadwearView headwearView;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private TabNavigatorAdapter tabAdapter;

    private TextView actionUseView;
    private TextView cancelUseView;
    private TextView useDisableView;
    SVGAImageView svgaImageView;

    SVGAParser svgaPlayer;

    /**
     * Index of the current page, starting at 0; set by both tab clicks and page swipes.
     */
    private int selectedTab = 0;
    /**
     * Set only by refreshActionButtons; the use and cancel clicks act on the item the buttons were
     * last computed for.
     */
    private DecorationItem selectedAdapter;

    /**
     * Last item reported through applyMarketItem; null until a fragment reports one.
     */
    private DecorationItem carAdapter;

    /**
     * Last item reported through removeMarketItem; null until a fragment reports one.
     */
    private DecorationItem headwearAdapter;

    /**
     * While null, owned items show neither the use nor the cancel button.
     * changeDecorationStateSuccess replaces it, and onCurrentUserInfoUpdate refreshes it only when
     * the uid matches.
     */
    UserInfo userInfo;

    private CarListFragment carFragment;
    private HeadWearListFragment headwearFragment;

    /**
     * The preview URL last loaded into headwearView, kept so that re-selecting the same headwear
     * does not reload its animation.
     */
    String lastSvgaUrl;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyDecorationsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_decorations);
        initView();
        initData();
        IMNetEaseManager.get().noticeDecorationToExpireRead();
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        // A null update returns before the lists or buttons are refreshed.
        if (userInfo == null) return;
        /**
         * 当前用户信息更新
         */
        if (this.userInfo != null && this.userInfo.getUid() == userInfo.getUid()) {
            // Reached only when a profile is already held and the update has the same uid, so
            // updates for other users leave the avatar and headwear alone.
            this.userInfo = userInfo;
            ImageLoadUtils.loadImage(this, this.userInfo.getAvatar(), avatarView);
            // The headwear is shown only when ornamentsId is positive and the URL is non-empty;
            // otherwise the view is hidden.
            if (this.userInfo.ornamentsId > 0 && !TextUtils.isEmpty(this.userInfo.ornamentsUrl)) {
                headwearView.loadUrl(this.userInfo.ornamentsUrl);
            } else {
                headwearView.setVisibility(View.GONE);
            }
        }
        // 更新列表数据
        if (carFragment != null && headwearFragment != null) {
            carFragment.notifyDataSetChanged();
            headwearFragment.notifyDataSetChanged();
        }

        // 更新操作装备按钮状态
        refreshActionButtons();
    }

    @Override
    protected int setBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onReceiveChatRoomEvent(RoomEvent event) {
        super.onReceiveChatRoomEvent(event);
        // Only event code 82 refreshes the lists, and only once both fragments exist.
        if(event!=null && event.getEvent()!=0 && event.getEvent()==82){
            if (carFragment!=null && headwearFragment!=null){
                carFragment.notifyDataSetChanged();
                headwearFragment.notifyDataSetChanged();
            }
        }
    }

    private void refreshActionButtons() {
        // The tab index picks which stored item drives the buttons; any other index keeps the
        // previous selectedAdapter.
        if (selectedTab == 0) {
            selectedAdapter = headwearAdapter;
        } else if (selectedTab == 1) {
            selectedAdapter = carAdapter;
        }

        // All three buttons are hidden first, so each early return leaves none visible and at most
        // one is shown afterwards.
        actionUseView.setVisibility(View.GONE);
        cancelUseView.setVisibility(View.GONE);
        useDisableView.setVisibility(View.GONE);

        if (selectedAdapter == null) return;

        Decoration decoration = selectedAdapter.decoration;
        if (decoration == null) return;

        int itemType = selectedAdapter.getItemType();
        // Type 3 shows cancel when the item's id equals either driverId or ornamentsId, and use
        // otherwise. Example: driverId 7 and id 7 shows cancel. Type 4 shows the disabled label,
        // and any other type shows nothing.
        if (itemType == 3) {
            // 使用中的显示取消，非使用中的显示使用
            if (userInfo != null) {
                if (userInfo.driverId != decoration.id && userInfo.ornamentsId != decoration.id) {
                    actionUseView.setVisibility(View.VISIBLE);
                } else {
                    cancelUseView.setVisibility(View.VISIBLE);
                }
            }
        } else if (itemType == 4) {
            useDisableView.setVisibility(View.VISIBLE);
        }

        // 头饰动画地址变化时重新加载
        if (decoration.isHeadWear()) {
            String svgaUrl = decoration.svgaUrl;
            // An empty URL leaves both the current preview and lastSvgaUrl unchanged.
            if (!TextUtils.isEmpty(svgaUrl)) {
                if(!svgaUrl.equals(lastSvgaUrl)){
                    headwearView.loadUrl(svgaUrl);
                    lastSvgaUrl = svgaUrl;
                }
            }
        }
    }

    private void initData() {
        // Page order is car then headwear, matching the tab order built in initMagicIndicator,
        // because the indicator and pager are linked by position.
        List<Fragment> fragments = new ArrayList<>(2);
        carFragment = CarListFragment.newInstance(1);
        carFragment.setSelectListener(this);
        headwearFragment = HeadWearListFragment.newInstance(1);
        headwearFragment.setSelectListener(this);
        fragments.add(carFragment);
        fragments.add(headwearFragment);
        initMagicIndicator();
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        // bind keeps the indicator tracking the pager, while the page listener added next keeps
        // selectedTab and the buttons in step.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(this);

        svgaPlayer = new SVGAParser(this);

        // 获取用户信息
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The uid is passed as a string, and the result goes to a UserInfoLoadObserver that holds
        // this activity.
        CoreManager2.getCore(IUserCore.class).getUserInfo(uid + "").subscribe(new UserInfoLoadObserver(this));
    }

    private void initMagicIndicator() {
        List<TabInfo> tabInfoList = new ArrayList<>();
        tabInfoList.add(new TabInfo(100, getString(R.string.car)));
        tabInfoList.add(new TabInfo(101, getString(R.string.head_wear)));
        // Tab 0 starts selected; the three colors are parsed from hex literals.
        tabAdapter = new TabNavigatorAdapter(this, tabInfoList, 0, Color.parseColor("#999999"), Color.parseColor("#232323"), Color.parseColor("#0CD4FF"));
        tabAdapter.setTabSelectListener(this);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Dividers are drawn only between tab titles.
        commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        actionUseView = (TextView) findViewById(R.id.action_use);
        cancelUseView = (TextView) findViewById(R.id.action_cancel_use);
        useDisableView = (TextView) findViewById(R.id.use_disable);
        svgaImageView = (SVGAImageView) findViewById(R.id.svga_image_view);
        headwearView = (HeadwearView) findViewById(R.id.head_wear);

        actionUseView.setOnClickListener(this);
        cancelUseView.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.my_decoration);

        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(R.string.shopping_record);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void changeDecorationStateSuccess(UserInfo userInfo, int state) {
        // State 0 reports use; any other value reports cancellation.
        toast(state == 0 ? "已使用" : "已取消使用");
        // userInfo is replaced before the refresh so the buttons compare against the new driver
        // and ornament ids; the caches are updated afterwards.
        this.userInfo = userInfo;
        refreshActionButtons();

        // 缓存用户信息
        UserInfoCacheManager.getInstance().updateUserInfo(userInfo);
        // 更新用户信息
        MicUserManager.getInstance().updateQueueUserInfo(userInfo);
    }

    @Override
    public void changeDecorationStateFailed(String errorStr) {
        toast(errorStr);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                DecorationRecordsActivity.start(this);
                break;
            case R.id.action_use:
                useSelectedDecoration();
                break;
            case R.id.action_cancel_use:
                cancelUseSelectedDecoration();
                break;
        }
    }

    private void cancelUseSelectedDecoration() {
        // Does nothing when no item is stored or the item has no decoration, matching the guards
        // in refreshActionButtons.
        if (selectedAdapter == null) return;

        Decoration decoration = selectedAdapter.decoration;
        if (decoration == null) return;

        getMvpPresenter().cancelUseDecoration(selectedAdapter.decoration.id);
    }

    private void useSelectedDecoration() {
        if (selectedAdapter == null) return;

        Decoration decoration = selectedAdapter.decoration;
        if (decoration == null) return;

        // Sends the id of the item chosen by the last button refresh; the result returns through
        // the change-state callbacks.
        getMvpPresenter().useDecoration(selectedAdapter.decoration.id);
    }

    @Override
    public void onItemSelect(int index) {
        // Moves the pager to the clicked tab; page swipes reach the same state through
        // onPageSelected.
        viewPager.setCurrentItem(index);
        selectedTab = index;
        refreshActionButtons();
    }

    @Override
    public void removeMarketItem(DecorationItem adapter) {
        // Stores the item a fragment reported through this callback, then recomputes the buttons
        // in case it belongs to the visible tab.
        headwearAdapter = adapter;
        refreshActionButtons();
    }

    @Override
    public void applyMarketItem(DecorationItem adapter) {
        carAdapter = adapter;
        refreshActionButtons();
    }

    @Override
    public void removeDecoration(Decoration decoration) {
        if (decoration != null) {
            // Shows a renewal confirm whose title depends on isCar and whose message is the gold
            // price per getOriginal; a confirm goes to BuyDecorationListener. A null decoration is
            // ignored.
            new DialogManager(this)
                    .showConfirmDialog("是否续费此"+(decoration.isCar()?"座驾":"头饰"), decoration.goldNum + "金币/"+decoration.getOriginal(),
                            true, new BuyDecorationListener(this,decoration));
        }
    }

    @Override
    public void applyDecoration(Decoration decoration) {
        // Only car decorations with an animation URL are played; other kinds do nothing here.
        if (decoration.isCar() && !TextUtils.isEmpty(decoration.svgaUrl)) {
            playSvga(decoration.svgaUrl);
        }
    }

    private void playSvga(String url) {
        // Any running animation is stopped before the new one is fetched through SvgaCache, and
        // the result goes to MyDecorationsSvgaListener.
        if (svgaImageView != null) {
            svgaImageView.stopAnimation();
        }
        SvgaCache.getInstance().loadFromPrimary(url, new MyDecorationsSvgaListener(this));
    }

    @Override
    public void buyDecorationFailed(int code, String message) {
        // Code 403 opens the recharge dialog; any other code shows the server message as a toast.
        if (code == 403) {
            // 余额不足
            showRechargeDialog();
        } else {
            toast(message);
        }
    }

    @Override
    public void buyDecorationSuccess(Decoration decoration) {
        // 刷新用户钱包信息
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        // 刷新列表
        if (selectedTab == 0 && carFragment != null) {
            // Only the visible page's list is refreshed: page 0 holds cars and page 1 holds
            // headwear.
            carFragment.notifyDataSetChanged();
        } else if (selectedTab == 1 && headwearFragment != null) {
            headwearFragment.notifyDataSetChanged();
        }

        if (decoration != null) {
            // The success dialog's button, labelled with use_now, hands the decoration to
            // UseDecorationListener.
            new DialogManager(this).showConfirmDialog("续费成功", "",
                    true, new UseDecorationListener(this,decoration), R.string.use_now);
        }
    }

    private void showRechargeDialog() {
        new DialogManager(this)
                .showConfirmDialog(getString(R.string.notice_recharge), "",
                true, new RechargeDialogListener(this), R.string.recharge);
    }

    /**
     * Scroll offsets and scroll state are not needed; only onPageSelected updates selectedTab and
     * the buttons.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Page swipes update selectedTab the same way tab clicks do, so the buttons follow
        // whichever page is visible.
        selectedTab = i;
        refreshActionButtons();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
