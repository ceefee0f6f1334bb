/*
 * Shop screen for cars, headwear and, when the launch config allows, pod gifts, each shown as one
 * ViewPager page with a matching tab. The list fragments report the user's picks through listener
 * callbacks into carAdapter, headwearAdapter and podGift. refreshSelection and refreshPodState
 * then recompute the preview and the enabled state of the buttons. Buy, send and exchange clicks
 * open confirm dialogs whose listeners reach the presenter, and the presenter's results come back
 * through the ShoppingMallView callbacks at the bottom. Wallet and user data arrive through core
 * events. onCreate must read the extras and call initView before initData, because initData uses
 * both the views and the extras.
 */
package com.evdeza.star.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.star.avroom.seedbean.adapter.MagicBeanNumAdapter;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.bindadapter.FragmentListAdapter;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.market.callback.MarketDecorationListener;
import com.evdeza.star.market.callback.PodGiftListener;
import com.evdeza.star.market.fragment.CarListFragment;
import com.evdeza.star.market.fragment.HeadWearListFragment;
import com.evdeza.star.market.fragment.PodGiftListFragment;
import com.evdeza.star.market.adapter.DecorationItem;
import com.evdeza.star.market.adapter.TabNavigatorAdapter;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.magicindicator.MagicIndicator;
import com.evdeza.star.ui.widget.magicindicator.ViewPagerHelper;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.views.svga.HeadwearView;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.MicUserManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.PodGift;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.market.presenter.ShoppingMallPresent;
import com.evdeza.xchat_core.market.view.ShoppingMallView;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.room.bean.MagicBeanNumBean;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.evladex.star.R;
import com.zyyoona7.lib.EasyPopup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@PresenterBinding(ShoppingMallPresent.class)
public class ShoppingMallActivity extends BaseMvpActivity<ShoppingMallView, ShoppingMallPresent> implements ShoppingMallView, View.OnClickListener, TabNavigatorAdapter.OnTabSelectListener, MarketDecorationListener, PodGiftListener, ViewPager.OnPageChangeListener {

    /**
     * Index of the visible page: 0 is cars, 1 is headwear, and 2 is the pod-gift page, which
     * exists only when popConfig.popTag is 1.
     */
    private int currentTab = 0;

    UserInfo userInfo;
    private CarListFragment carFragment;
    private HeadWearListFragment headwearFragment;
    SVGAParser svgaParser;

    /**
     * Selection of the active decoration tab. refreshSelection leaves it unchanged on tab 2, so it
     * keeps the last car or headwear pick while pods are shown.
     */
    private DecorationItem currentAdapter;
    private DecorationItem carAdapter;
    private DecorationItem headwearAdapter;

    private long currentUserId;
    boolean sendRoomMessage;
    /**
     * Pattern "0" prints the balance with no decimal places; a fractional amount such as 1234.6
     * would show as 1235.
     */
    private DecimalFormat goldFormat = new DecimalFormat("0");
    private WalletInfo walletInfo;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CircleImageView avatarView;
    private HeadwearView headwearView;
    SVGAImageView svgaImageView;
    private TextView rightText;
    private TextView buyButton;
    private TextView sendButton;
    private TextView sendTargetText;
    private TextView goldText;
    private TextView unreadDot;

    private TabNavigatorAdapter tabAdapter;

    private String currentSvgaUrl;
    private FrameLayout buyDecorationLayout;
    private RelativeLayout exchangePodsLayout;
    private TextView exchangeButton;

    private TextView chooseNumberText;
    private TextView podNumberText;

    private EasyPopup numberDialog;

    private List<MagicBeanNumBean> numberList = new ArrayList<>();
    private RecyclerView numberRecycler;
    private MagicBeanNumAdapter numberAdapter;

    /**
     * Number of pod gifts to exchange. Starts at 1 and is set from the number popup; it can become
     * 0 or -1 there, which keeps exchange disabled.
     */
    int magicCount = 1;

    PodGift podGift;
    private PodInfo podInfo;

    private PopConfig popConfig;

    {
        // Instance initializer, run before onCreate, so the number popup's list is ready when
        // initNumberDialog builds its adapter. The last entry uses -1 as a sentinel that the
        // popup's click handler turns into a computed count.
        numberList.add(new MagicBeanNumBean(1, "1"));
        numberList.add(new MagicBeanNumBean(10, "10"));
        numberList.add(new MagicBeanNumBean(38, "38"));
        numberList.add(new MagicBeanNumBean(66, "66"));
        numberList.add(new MagicBeanNumBean(188, "188"));
        numberList.add(new MagicBeanNumBean(520, "520"));
        numberList.add(new MagicBeanNumBean(1314, "1314"));
        numberList.add(new MagicBeanNumBean(-1, "全部兑换"));
    }

    /**
     * Recomputes the decoration bar from currentTab and the stored picks. Tabs 0 and 1 copy their
     * pick into currentAdapter, and tab 2 swaps the buy bar for the exchange bar. Buttons are
     * enabled only when a pick exists and its item type is not 1.
     */
    private void refreshSelection() {
        if (currentTab == 0) {
            currentAdapter = carAdapter;
        } else if (currentTab == 1) {
            currentAdapter = headwearAdapter;
        }
        exchangePodsLayout.setVisibility(currentTab == 2 ? View.VISIBLE : View.GONE);
        buyDecorationLayout.setVisibility(currentTab == 2 ? View.GONE : View.VISIBLE);
        if (currentAdapter == null) {
            buyButton.setEnabled(false);
            sendButton.setEnabled(false);
        } else {
            if (currentAdapter.getItemType() != 1) {
                buyButton.setEnabled(true);
                sendButton.setEnabled(true);
            } else {
                buyButton.setEnabled(false);
                sendButton.setEnabled(false);
            }
            // 头部的
            Decoration decoration = currentAdapter.decoration;
            // The headwear preview reloads only when the URL differs from currentSvgaUrl, so
            // switching back and forth between tabs does not restart the same animation.
            if (decoration != null && decoration.isHeadWear()) {
                if (!TextUtils.isEmpty(currentAdapter.decoration.svgaUrl)) {
                    if (!currentAdapter.decoration.svgaUrl.equals(currentSvgaUrl)) {
                        headwearView.loadUrl(currentAdapter.decoration.svgaUrl);
                        currentSvgaUrl = currentAdapter.decoration.svgaUrl;
                    }
                }
            }
        }
    }

    private void showBuyDecorationDialog() {
        if (currentAdapter != null && currentAdapter.decoration != null) {
            // The title picks car or headwear wording from isCar, and the body shows the price and
            // duration. ShoppingMallBuyListener receives the decoration for when the user
            // confirms.
            new DialogManager(this).showConfirmDialog("是否购买此" + (currentAdapter.decoration.isCar() ? "座驾" : "头饰"), currentAdapter.decoration.goldNum + "金币/" + currentAdapter.decoration.getDays(), true, new ShoppingMallBuyListener(this, currentAdapter.decoration));
        }
    }

    private boolean canAffordDecoration() {
        // False when the wallet has not loaded yet or nothing is selected, so those cases also
        // fall through to the recharge dialog. Example: a balance of 500 and a price of 600 gives
        // false, which leads to recharge.
        return walletInfo != null && currentAdapter != null && currentAdapter.decoration != null && walletInfo.goldNum >= currentAdapter.decoration.goldNum;
    }

    private void showRechargeDialog() {
        new DialogManager(this).showConfirmDialog(getString(R.string.notice_recharge), "", true, new ShoppingMallChargeListener(this), R.string.recharge);
    }

    /**
     * action 为 2 时只显示赠送给目标用户的按钮
     */
    private int action;
    /**
     * Read from the launch intent; a value of 2 makes initData open on the headwear page.
     */
    private int decorationType;
    /**
     * Passed on to SearchFriendActivity when the user picks a friend to send to.
     */
    boolean isInHallRoom = false;

    /**
     * Loads the displayed user in the background, then builds the pages. The pod page is added
     * under the same popConfig condition that initMagicIndicator uses for its tab, which keeps the
     * tab count equal to the page count. It finishes by requesting the pod balance.
     */
    private void initData() {
        unreadDot.setVisibility(DemoCache.getDecorationUnread() ? View.VISIBLE : View.GONE);
        if (currentUserId > 0) {
            // currentUserId defaults to 0 when no extra was given, so the avatar and ornament stay
            // empty and userInfo stays null; the send-confirm and tv_right clicks then do nothing.
            CoreManager2.getCore(IUserCore.class).getUserInfo("" + currentUserId).subscribe(data -> {
                if (data != null) {
                    userInfo = data;
                    ImageLoadUtils.loadImage(this, userInfo.getAvatar(), avatarView);
                    // An ornament is shown only when the user has an ornament id and a URL.
                    // Recording the URL in currentSvgaUrl stops refreshSelection from loading it
                    // again.
                    if (userInfo.ornamentsId > 0 && !TextUtils.isEmpty(userInfo.ornamentsUrl)) {
                        headwearView.loadUrl(userInfo.ornamentsUrl);
                        currentSvgaUrl = userInfo.ornamentsUrl;
                    }
                }
            });
        }
        svgaParser = new SVGAParser(this);
        List<Fragment> fragments = new ArrayList<>();
        // With action 2 both list fragments are created in send mode.
        carFragment = CarListFragment.newInstanceWithSend(0, action == 2);
        carFragment.setSelectListener(this);
        headwearFragment = HeadWearListFragment.newInstanceWithSend(0, action == 2);
        headwearFragment.setSelectListener(this);
        fragments.add(carFragment);
        fragments.add(headwearFragment);
        if (popConfig != null && popConfig.popTag == 1) {
            PodGiftListFragment podFragment = PodGiftListFragment.newInstance();
            podFragment.setSelectListener(this);
            fragments.add(podFragment);
        }
        initMagicIndicator();
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The page listener is attached before setCurrentItem below, so jumping to page 1 also
        // runs onPageSelected and refreshes the state.
        viewPager.addOnPageChangeListener(this);
        // Uses the cached wallet if there is one; a later wallet event overwrites it.
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
            goldText.setText(goldFormat.format(walletInfo.getGoldNum()));
        }
        // With action 2, the only bottom action left is sending to the target user, and the
        // my-decorations entry and unread dot are hidden.
        if (action == 2) {
            sendTargetText.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            unreadDot.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }
        if (decorationType == 2) {
            viewPager.setCurrentItem(1);
        }
        getMvpPresenter().requestPodsInfo();
    }

    /**
     * Builds the tab strip with ids 100 to 102. Tab clicks come back through onItemSelect, which
     * moves the pager, so the tab order must match the fragment order in initData.
     */
    private void initMagicIndicator() {
        List<TabInfo> tabInfoList = new ArrayList<>();
        tabInfoList.add(new TabInfo(100, getString(R.string.car)));
        tabInfoList.add(new TabInfo(101, getString(R.string.head_wear)));
        if (popConfig != null && popConfig.popTag == 1) {
            tabInfoList.add(new TabInfo(102, getString(R.string.pod_gift)));
        }
        tabAdapter = new TabNavigatorAdapter(this, tabInfoList, 0, Color.parseColor("#999999"), Color.parseColor("#232323"), Color.parseColor("#0CD4FF"));
        tabAdapter.setTabSelectListener(this);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Finds the views and wires clicks to onClick. The number popup is built last here, so it
     * exists before any click can open it.
     */
    private void initView() {
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.rl_golds_info).setOnClickListener(this);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        goldText = (TextView) findViewById(R.id.text_gold);
        sendButton = (TextView) findViewById(R.id.send);
        buyButton = (TextView) findViewById(R.id.buy);
        sendTargetText = (TextView) findViewById(R.id.send_target_user);
        svgaImageView = (SVGAImageView) findViewById(R.id.svga_image_view);
        headwearView = (HeadwearView) findViewById(R.id.headwear_view);
        exchangePodsLayout = (RelativeLayout) findViewById(R.id.layout_exchange_pods);
        buyDecorationLayout = (FrameLayout) findViewById(R.id.layout_buy_decoration);
        chooseNumberText = (TextView) findViewById(R.id.choose_number);
        podNumberText = (TextView) findViewById(R.id.pod_number);
        exchangeButton = (TextView) findViewById(R.id.exchange);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sendTargetText.setOnClickListener(this);
        podNumberText.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        unreadDot = (TextView) findViewById(R.id.tv_dot_white);
        chooseNumberText.setOnClickListener(this);
        initNumberDialog();
    }

    /**
     * Does nothing until a pod gift has been selected. The dialog shows the gift name and the
     * chosen count, for example "name x10".
     */
    private void showExchangePodsDialog() {
        if (podGift == null){
            return;
        }
        new DialogManager(this).showConfirmDialog("是否兑换此豆荚礼物", podGift.giftName + "x" + magicCount, true, new ShoppingMallExchangeListener(this));
    }

    private void showSendDecorationDialog() {
        // userInfo is the target user loaded from currentUserId, so sending stays unavailable
        // until that request has returned.
        if (currentAdapter != null && currentAdapter.decoration != null && userInfo != null) {
            Decoration decoration = currentAdapter.decoration;
            new DialogManager(this).showConfirmDialog("是否将 " + decoration.name + (decoration.isCar() ? " 座驾" : " 头饰") + "\n赠送给 " + userInfo.getNick(), decoration.goldNum + "金币/" + decoration.getDays(), true, new ShoppingMallSendListener(this, decoration));
        }
    }

    /**
     * Buy and send-to-target both check the balance first and offer recharge when it is too low.
     * Send opens a friend search for the current pick instead of sending directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.rl_golds_info:
                ChargeActivity.start(ShoppingMallActivity.this);
                break;
            case R.id.buy:
                if (canAffordDecoration()) {
                    showBuyDecorationDialog();
                } else {
                    showRechargeDialog();
                }
                break;
            case R.id.send_target_user:
                if (canAffordDecoration()) {
                    showSendDecorationDialog();
                } else {
                    showRechargeDialog();
                }
                break;
            case R.id.send:
                if (currentAdapter != null && currentAdapter.decoration != null)
                    SearchFriendActivity.start(this, currentAdapter.decoration, isInHallRoom);
                break;
            case R.id.pod_number:
                if (popConfig != null) {
                    new DialogManager(this).showAlertDialog(popConfig.podTitle, popConfig.podPopContent, true);
                }
                break;
            case R.id.exchange:
                showExchangePodsDialog();
                break;
            case R.id.choose_number:
                numberDialog.showAtAnchorView(chooseNumberText, 1, 4, 0, -ScreenUtil.dip2px(17.0F));
                break;
            // The my-decorations screen opens only after the displayed user has loaded.
            case R.id.tv_right:
                if (userInfo != null) {
                    MyDecorationsActivity.start(this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_mall);
        // Missing extras fall back to: user 0, action 1, decorationType 1 and no popConfig. Only
        // startWithPopConfig supplies popConfig, so only that entry point can show the pod tab.
        currentUserId = getIntent().getLongExtra("currentUserId", 0L);
        sendRoomMessage = getIntent().getBooleanExtra("sendRoomMessage", false);
        action = getIntent().getIntExtra("action", 1);
        decorationType = getIntent().getIntExtra("decorationType", 1);
        popConfig = (PopConfig) getIntent().getSerializableExtra("popConfig");
        isInHallRoom = getIntent().getBooleanExtra("is_in_hall_room_bundle_key", false);
        initView();
        initData();
    }

    /**
     * Refreshes the avatar and ornament only when the update is for the user already shown. With
     * no ornament the headwear view is hidden. The list fragments are told to refresh in every
     * case.
     */
    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        if (userInfo == null) return;
        if (this.userInfo != null && this.userInfo.getUid() == userInfo.getUid()) {
            this.userInfo = userInfo;
            ImageLoadUtils.loadImage(this, this.userInfo.getAvatar(), avatarView);
            if (this.userInfo.ornamentsId > 0 && !TextUtils.isEmpty(this.userInfo.ornamentsUrl)) {
                headwearView.loadUrl(this.userInfo.ornamentsUrl);
            } else {
                headwearView.setVisibility(View.GONE);
            }
        }
        if (carFragment != null && headwearFragment != null) {
            carFragment.notifyDataSetChanged();
            headwearFragment.notifyDataSetChanged();
        }
    }

    /**
     * Same handling as onGetWalletInfo: keep the wallet for canAffordDecoration and update the
     * gold text.
     */
    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
            goldText.setText(goldFormat.format(walletInfo.getGoldNum()));
        }
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onGetWalletInfo(WalletInfo walletInfo) {
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
            goldText.setText(goldFormat.format(walletInfo.getGoldNum()));
        }
    }

    /**
     * Tab click path. The pager move may also run onPageSelected, and both paths set currentTab
     * and refresh, so the end state is the same.
     */
    @Override
    public void onItemSelect(int position) {
        viewPager.setCurrentItem(position);
        currentTab = position;
        refreshSelection();
        refreshPodState();
    }

    @Override
    protected int setBgColor() {
        return R.color.theme_black;
    }

    @Override
    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {
        super.onReceiveChatRoomEvent(roomEvent);
        // Event 79 shows the unread dot and event 80 hides it; other events are ignored.
        if (roomEvent == null || roomEvent.getEvent() == 0) return;
        if (roomEvent.getEvent() == 79) {
            unreadDot.setVisibility(View.VISIBLE);
        } else if (roomEvent.getEvent() == 80) {
            unreadDot.setVisibility(View.GONE);
        }
    }


    @Override
    public void requestPodsInfoSuccess(PodInfo podInfo) {
        this.podInfo = podInfo;
        refreshPodState();
    }

    /**
     * Exchange is enabled only when pods are loaded, a gift is picked, the count is positive, and
     * cost times count fits in the balance. Example: a gift costing 5 with a count of 8 needs 40,
     * which passes with 40 pods; a count of 10 needs 50 and is disabled.
     */
    private void refreshPodState() {
        if (podInfo == null) {
            exchangeButton.setEnabled(false);
            return;
        }
        podNumberText.setText(podInfo.podNum + "");
        exchangeButton.setEnabled(podGift != null && podGift.podNum * magicCount <= podInfo.podNum && magicCount > 0);
    }


    @Override
    public void requestPodsInfoFail(String msg) {

    }

    /**
     * Builds the count popup once. Picking an entry sets magicCount, updates the shown count,
     * closes the popup and re-checks the exchange state.
     */
    private void initNumberDialog() {
        numberDialog = new EasyPopup(this);
        numberDialog.setContentView(R.layout.dialog_pod_number);
        numberDialog.setFocusAndOutsideEnable(true);
        numberDialog.createPopup();
        numberRecycler = (RecyclerView) numberDialog.getView(R.id.recycler_magic_num);
        numberAdapter = new MagicBeanNumAdapter(numberList);
        numberRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        numberRecycler.setAdapter(numberAdapter);
        numberAdapter.setOnItemClickListener((adapter, view, position) -> {
            MagicBeanNumBean item = (MagicBeanNumBean) adapter.getData().get(position);
            if (item != null) {
                int num = 1;
                // -1 为全部兑换，按当前豆荚数计算可兑换数量
                if (item.magicNum == -1 && podInfo != null && podGift != null) {
                    if (podGift.podNum > 0) {
                        num = podInfo.podNum / podGift.podNum;
                    }
                } else {
                    // The -1 entry also reaches this branch when pods or the gift are not loaded,
                    // so magicCount becomes -1; the magicCount > 0 test in refreshPodState keeps
                    // exchange disabled.
                    num = item.magicNum;
                }
                magicCount = num;
                chooseNumberText.setText(num + "");
                numberDialog.dismiss();
                refreshPodState();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        refreshSelection();
        refreshPodState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called by the pod-gift list. Only the pod state is refreshed, since the decoration bar is
     * hidden on that tab.
     */
    @Override
    public void selectPodGift(PodGift podGift) {
        this.podGift = podGift;
        refreshPodState();
    }

    /**
     * Stores the item as the headwear tab's pick.
     */
    @Override
    public void applyMarketItem(DecorationItem item) {
        headwearAdapter = item;
        refreshSelection();
    }

    /**
     * Stores the item as the car tab's pick.
     */
    @Override
    public void removeMarketItem(DecorationItem decoration) {
        carAdapter = decoration;
        refreshSelection();
    }

    /**
     * Stops and clears any running animation before loading the new one. The loaded result is
     * handled by ShoppingMallSvgaListener.
     */
    private void playSvga(String svgaUrl) {
        if (svgaImageView != null) {
            svgaImageView.stopAnimation(true);
        }
        SvgaCache.getInstance().loadFromPrimary(svgaUrl, new ShoppingMallSvgaListener(this));
    }

    /**
     * Only cars with an animation URL get a preview here; headwear previews are loaded in
     * refreshSelection.
     */
    @Override
    public void applyDecoration(Decoration decoration) {
        if (decoration.isCar()) {
            if (!TextUtils.isEmpty(decoration.svgaUrl)) {
                playSvga(decoration.svgaUrl);
            }
        }
    }

    @Override
    public void removeDecoration(Decoration decoration) {

    }

    @Override
    public void buyDecorationSuccess(Decoration decoration) {
        // 刷新钱包
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        if (decoration == null) {
            return;
        }
        // Offers to use the new item right away through ShoppingMallUseListener.
        new DialogManager(this).showConfirmDialog("购买成功", "赶紧换上装扮试试看吧~", true, new ShoppingMallUseListener(this, decoration));
    }

    @Override
    public void buyDecorationFailed(int code, String errorMsg) {
        // A 403 from the purchase opens the recharge dialog; any other code shows the server
        // message.
        if (code == 403) {
            showRechargeDialog();
        } else {
            toast(errorMsg);
        }
    }

    @Override
    public void changeDecorationStateSuccess(UserInfo userInfo, int state) {
        // State 0 reports the item as used; any other state reports it as removed. The returned
        // user is then pushed into the user cache and the mic queue.
        toast(state == 0 ? "已使用" : "已取消使用");
        UserInfoCacheManager.getInstance().updateUserInfo(userInfo);
        MicUserManager.getInstance().updateQueueUserInfo(userInfo);

    }

    @Override
    public void changeDecorationStateFailed(String msg) {
        toast(msg);
    }

    @Override
    public void sendDecorationSuccess(UserInfo userInfo) {
        // Shows the recipient's nickname, then re-requests the wallet because the balance changed.
        toast(getString(R.string.send_success, userInfo.getNick()));
        // 刷新钱包
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    @Override
    public void sendDecorationFailed(int code, String errorMsg) {
        if (code == 403) {
            showRechargeDialog();
        } else {
            toast(errorMsg);
        }
    }

    @Override
    public void exchangePodsSuccess(String msg) {
        toast(msg);
        // Re-requests the pod balance; the answer comes back through requestPodsInfoSuccess and
        // refreshes the exchange button.
        getMvpPresenter().requestPodsInfo();
    }

    @Override
    public void exchangePodsFail(String msg) {
        toast(msg);
    }

    /**
     * Each start helper sets the user id plus its own extras. Extras a helper leaves out take the
     * defaults read in onCreate.
     */
    public static void startWithAction(Context context, long userId, int action) {
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        intent.putExtra("currentUserId", userId);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    public static void startWithSendMessage(Context context, long userId, int action, boolean sendRoomMessage) {
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        intent.putExtra("currentUserId", userId);
        intent.putExtra("action", action);
        intent.putExtra("sendRoomMessage", sendRoomMessage);
        context.startActivity(intent);

    }

    public static void startInHallRoom(Context context, long userId, int action, boolean isInHallRoom) {
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        intent.putExtra("currentUserId", userId);
        intent.putExtra("action", action);
        intent.putExtra("is_in_hall_room_bundle_key", isInHallRoom);
        context.startActivity(intent);

    }


    public static void startWithDecorationType(Context context, long userId, int action, int decorationType) {
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        intent.putExtra("currentUserId", userId);
        intent.putExtra("action", action);
        intent.putExtra("decorationType", decorationType);
        context.startActivity(intent);
    }


    public static void startWithPopConfig(Context context, long userId, PopConfig popConfig) {
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        intent.putExtra("currentUserId", userId);
        intent.putExtra("popConfig", popConfig);
        context.startActivity(intent);
    }
}
