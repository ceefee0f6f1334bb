/*
 * Drives a bean-betting game screen. It sizes a wheel of hats to the screen width, lets the user
 * pick hats under one of three bet types and a bean amount, and hands the bet to
 * SeedBeanPresenter. Server traffic arrives two ways: MessageListener callbacks from the shared
 * WebSocketClient, which are posted to the UI thread, and SeedBeanIView callbacks such as
 * initPage, uploadTime, stopBets and lotteryResult, which move the screen between betting, waiting
 * and result states. Bet state, the chosen type and the last hat selection live in the
 * SeedBeanManager singleton, so they outlast the activity and are restored when initPage arrives.
 * onCreate must run initView, which sizes the views and sets hatItemWidth, before initData builds
 * the adapter and opens the socket.
 */
package com.evdeza.star.avroom.seedbean;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.StatusCode;
import com.evdeza.star.avroom.seedbean.presenter.SeedBeanPresenter;
import com.evdeza.star.avroom.seedbean.adapter.MagicBeanNumAdapter;
import com.evdeza.star.avroom.seedbean.adapter.SeedBeanAdapter;
import com.evdeza.star.avroom.widget.BoxPrizeView;
import com.evdeza.star.avroom.widget.MagicBeanDialog;
import com.evdeza.star.avroom.widget.SeedBeanCountDownView;
import com.evdeza.star.avroom.widget.WebSocketNoNetView;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.roomaction.KeyboardWatcher;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.DialogShowUtils;
import com.evdeza.star.utils.HatPositionUtils;
import com.evdeza.star.utils.ScreenUtils;
import com.evdeza.star.utils.StringUtil2;
import com.evdeza.star.utils.SvgaUtils;
import com.evdeza.websocket.WebSocketClient;
import com.evdeza.websocket.listener.MessageDispatcher;
import com.evdeza.websocket.listener.MessageListener;
import com.evdeza.websocket.send.GameMessageSender;
import com.evdeza.xchat_core.im.login.IIMLoginClient;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.room.bean.Hat;
import com.evdeza.xchat_core.room.bean.HatItem;
import com.evdeza.xchat_core.room.bean.MagicBeanNumBean;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.room.view.SeedBeanIView;
import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;
import com.evdeza.xchat_core.websocket.bean.msg.BottomPourResultBean;
import com.evdeza.xchat_core.websocket.bean.msg.CheckBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.GetMagicBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.HotImageBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.SeedInitBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsTimeBean;
import com.evdeza.xchat_core.websocket.bean.msg.WaitBetsTimeBean;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;
import com.zyyoona7.lib.EasyPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for socket messages from onCreate until onDestroy and gets presenter results through
 * SeedBeanIView. Hat taps come from the adapter through onItemClick, and every button tap goes
 * through one onClick.
 */
@PresenterBinding(SeedBeanPresenter.class)
public class SeedBeanActivity extends BaseMvpActivity<SeedBeanIView, SeedBeanPresenter>
        implements SeedBeanIView, View.OnClickListener, BaseQuickAdapter.OnItemClickListener, MessageListener {
    private ImageView selectNumberIcon;
    private TextView singleText;
    private TextView doubleText;
    private TextView tripleText;
    private TextView fortuneText;
    private FrameLayout turntableLayout;
    private RecyclerView hatRecycler;
    /**
     * Active bet type: 1 single, 2 adjacent, 3 whole column. It matches the three choice texts and
     * the switch in onItemClick, and initView starts it at 1.
     */
    private int currentType;
    /**
     * Built in initData over hatList. Every selection method reads and changes its data list in
     * place and notifies single rows.
     */
    private volatile SeedBeanAdapter seedAdapter;
    private KeyboardWatcher seedController;
    private TextView countDownText;
    private TextView confirmButton;
    private TextView plantText;
    private TextView harvestText;
    private TextView magicBeanCountText;
    private View maskView;
    MagicBeanDialog beanNumDialog;
    /**
     * Keyframes shared by scaleX and scaleY in the pulse played on a tapped hat; built once in
     * initData.
     */
    private Keyframe[] keyframes;
    TextView beanNumberText;
    private SeedBeanCountDownView countDownView;
    private ImageView neonLamp;
    private FrameLayout outLayout;
    private FrameLayout contentLayout;

    private FrameLayout topLayout;
    private FrameLayout centerLayout;

    private LinearLayout hatCountdownLayout;

    private int screenWidth;
    /**
     * Receives the delayed fade messages that stopBets schedules.
     */
    private WeakActivityHandler handler;
    private BoxPrizeView boxPrizeView;
    private TextView backText;

    WebSocketNoNetView noNetView;

    EasyPopup popupDialog;

    private RecyclerView magicNumRecycler;
    private MagicBeanNumAdapter magicNumAdapter;

    /**
     * Bean amount per bet. The default of 1 is replaced in initData by the amount stored in
     * SeedBeanManager, and the number dialog updates it.
     */
    int selectedBeansNum = 1;

    /**
     * Filled by initPage from the server's hat list; the adapter gets this list at construction
     * and again through setNewData.
     */
    private List<HatItem> hatList = new ArrayList<>();
    /**
     * Holds hats picked in adjacent mode only and is used to recompute which hats are disabled;
     * clearSelection empties it.
     */
    private List<HatItem> selectedHats = new ArrayList<>();

    /**
     * Passed to KeyboardWatcher.attach in initView; the watcher is unregistered in onDestroy.
     */
    private KeyboardWatcher.KeyboardListener controllerListener = new SeedBeanKeyboardListener(this);

    /**
     * Reapplies the bet type and hat selection saved in SeedBeanManager from an earlier visit; a
     * recordType of 0 means nothing was saved. setBetType runs first because it clears the
     * selection flags of the current data, so the saved list is applied after that clear and is
     * not wiped by it.
     */
    private void restoreRecordState() {
        if (SeedBeanManager.getInstance().recordType > 0) {
            setBetType(SeedBeanManager.getInstance().recordType);
            if (SeedBeanManager.getInstance().recordSelecData != null &&
                    SeedBeanManager.getInstance().recordSelecData.size() > 0) {
                seedAdapter.setNewData(SeedBeanManager.getInstance().recordSelecData);
                seedAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initData() {
        WebSocketClient.getInstance().open();
        getMvpPresenter().requestConfig();
        // hatItemWidth here is the value initLayout computed from the wheel size, not the 70 dp
        // field default, because initView runs before initData.
        seedAdapter = new SeedBeanAdapter(hatList, hatItemWidth);

        // Three columns. The hat grid is a square of side hatHeight, so each cell is hatHeight /
        // 3, the same value as hatItemWidth.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        hatRecycler.setLayoutManager(layoutManager);
        hatRecycler.setAdapter(seedAdapter);
        seedAdapter.setOnItemClickListener(this);
        // Each Keyframe pairs a fraction of the animation with a scale value. The same array feeds
        // scaleX and scaleY, so the hat scales evenly in both directions.
        keyframes = new Keyframe[5];
        keyframes[0] = Keyframe.ofFloat(0f, 1f);
        keyframes[1] = Keyframe.ofFloat(0.4f, 0.7f);
        keyframes[2] = Keyframe.ofFloat(1f, 1.2f);
        keyframes[3] = Keyframe.ofFloat(0.75f, 0.9f);
        keyframes[4] = Keyframe.ofFloat(1f, 1f);

        // Stored planted and harvested counts are shown with an x prefix, so 12 becomes x12; the
        // purse balance goes through StringUtil2.formatNumber.
        plantText.setText("x" + SeedBeanManager.getInstance().getBeans());
        harvestText.setText("x" + SeedBeanManager.getInstance().getPod());
        magicBeanCountText.setText(StringUtil2.formatNumber(SeedBeanManager.getInstance().getHaveBeansNum()));

        lotteryView.setCallback(new SeedBeanSvgaListener(this));
        //初始化handler
        handler = new WeakActivityHandler(this);
        beanNumDialog = new MagicBeanDialog(this);
        beanNumDialog.setOnShowListener(dialogInterface -> DialogShowUtils.onDialogShown(this));
        // A number picked in the dialog updates the label, the field that the confirm checks read,
        // and the amount stored in SeedBeanManager, so it is restored on the next visit.
        beanNumDialog.setNumberListener(count -> {
            beanNumberText.setText(String.valueOf(count));
            selectedBeansNum = count;
            SeedBeanManager.getInstance().setSelectBeansNum(selectedBeansNum);
        });

        // A bet already placed this round hides the confirm button from the start.
        if (SeedBeanManager.getInstance().isBets()) {
            confirmButton.setVisibility(View.GONE);
        }
        // Reads the stored amount after the dialog is set up, replacing the default of 1.
        selectedBeansNum = SeedBeanManager.getInstance().getSelectBeansNum();
        beanNumberText.setText("" + selectedBeansNum);
    }

    private void initView() {
        selectNumberIcon = findViewById(R.id.iv_select_bean_number);
        beanNumberText = findViewById(R.id.tv_bean_number);
        singleText = findViewById(R.id.tv_choose_single);
        doubleText = findViewById(R.id.tv_choose_double);
        tripleText = findViewById(R.id.tv_choose_triple);
        fortuneText = findViewById(R.id.tv_fortune);
        turntableLayout = findViewById(R.id.layout_turntable);
        neonLamp = findViewById(R.id.iv_neon_lamp);
        hatRecycler = findViewById(R.id.rv_hat);
        countDownText = findViewById(R.id.tv_count_down);
        confirmButton = findViewById(R.id.confirm_seed_bean);
        plantText = findViewById(R.id.tv_plant);
        harvestText = findViewById(R.id.tv_harvest);
        magicBeanCountText = findViewById(R.id.number_magic_bean);
        noNetView = findViewById(R.id.ll_no_net);
        // lotteryView plays each animation once; initLayout sizes and positions it.
        lotteryView = findViewById(R.id.svga_lottery);
        lotteryView.setLoops(1);
        lotteryView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        maskView = findViewById(R.id.view_mask);
        countDownView = findViewById(R.id.countdownview);
        boxPrizeView = findViewById(R.id.box_prize_view);
        backText = findViewById(R.id.tv_back);
        // Must follow the lookups above, because initLayout resizes countDownView, neonLamp,
        // hatRecycler, noNetView, lotteryView, confirmButton, maskView, beanNumberText and
        // selectNumberIcon, and animates backText.
        initLayout();
        selectNumberIcon.setOnClickListener(this);
        singleText.setOnClickListener(this);
        doubleText.setOnClickListener(this);
        tripleText.setOnClickListener(this);
        fortuneText.setOnClickListener(this);
        beanNumberText.setOnClickListener(this);
        // Tapping outside the panel and tapping the close icon both lead to finish().
        findViewById(R.id.outside).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_my_beans).setOnClickListener(this);
        findViewById(R.id.iv_question).setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        initMagicBeanDialog();
        // Single type starts selected, in step with currentType.
        singleText.setSelected(true);
        currentType = 1;

        seedController = KeyboardWatcher.attach(this, controllerListener);
    }

    /**
     * 下注返回
     **/
    @Override
    public void bottomPourResult(BottomPourResultBean result) {
        if (isFinishing() || result == null) {
            return;
        }
        // On success the server's totals replace the local ones: addUp becomes the pod count,
        // magicBeanNum the planted count and magicBeanNumFromPurse the purse balance. The confirm
        // button is not hidden here; uploadTime and stopBets hide it on their next call because
        // isBets() is now true.
        if (result.isSuccess()) {
            SeedBeanManager.getInstance().setBets(true);
            SeedBeanManager.getInstance().setPod(result.addUp);
            SeedBeanManager.getInstance().setBeans(result.magicBeanNum);
            SeedBeanManager.getInstance().setHaveBeansNum(result.magicBeanNumFromPurse);
            magicBeanCountText.setText(StringUtil2.formatNumber(result.magicBeanNumFromPurse));
            plantText.setText("x" + SeedBeanManager.getInstance().getBeans());
            harvestText.setText("x" + SeedBeanManager.getInstance().getPod());
        } else {
            // A failure shows the server's message and leaves every stored count unchanged.
            toast(result.msg);
        }
    }

    /**
     * 查询是否下注了
     **/
    @Override
    public void checkBets(CheckBetsBean checkBetsBean) {
        if (isFinishing() || checkBetsBean == null) {
            return;
        }
        // Only a negative answer changes state: the stored bet is cleared so the page treats the
        // round as open. A positive answer keeps the stored record.
        if (!checkBetsBean.hasBets()) {
            SeedBeanManager.getInstance().clearBets();
        }
    }

    /**
     * 关闭页面
     **/
    @Override
    public void finish() {
        // This override does not call super.finish(). It plays a 400 ms fade of backText and a 400
        // ms slide of outLayout down by the full screen height, the reverse of the entry animation
        // in initLayout, and attaches SeedBeanAnimatorListener to the slide.
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(backText, "alpha", 1f, 0f).setDuration(400);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.start();
        ObjectAnimator animation = ObjectAnimator.ofFloat(outLayout, "translationY", 0f, ScreenUtils.getScreenHeight()).setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addListener(new SeedBeanAnimatorListener(this));
        animation.start();
    }

    /**
     * 获取魔法豆数
     **/
    @Override
    public void getMagicBeanSuccess(GetMagicBetsBean getMagicBetsBean) {
        if (isFinishing() || getMagicBetsBean == null) {
            return;
        }
        // Keeps the stored purse balance and the label in step; onClick checks bets against this
        // stored value.
        SeedBeanManager.getInstance().setHaveBeansNum(getMagicBetsBean.magicBeanNumFromPurse);
        magicBeanCountText.setText(StringUtil2.formatNumber(getMagicBetsBean.magicBeanNumFromPurse));
    }

    /**
     * 初始化websocket返回
     **/
    @Override
    public void initPage(SeedInitBean initBean) {
        if (initBean == null || isFinishing()) {
            return;
        }
        // Every init reply triggers a bet-status check and a purse query over the socket.
        GameMessageSender.getInstance().sendCheck();
        GameMessageSender.getInstance().sendPurse();

        // Each bet type's odds are inserted into its own localized format string.
        singleText.setText(String.format(getResources().getString(R.string.seedbean_single_odds), initBean.singleOdds));
        doubleText.setText(String.format(getResources().getString(R.string.seedbean_double_odds), initBean.adjacentOdds));
        tripleText.setText(String.format(getResources().getString(R.string.seedbean_triple_odds), initBean.columnOdds));
        // A null hat list keeps the hats already shown. Otherwise the list is rebuilt from
        // scratch, and each HatItem takes its hatSort as index, which adjacent mode later shifts
        // to a 0-based position.
        if (initBean.hatInfoList != null) {
            hatList.clear();
            for (SeedInitBean.HatInfo hatInfo : initBean.hatInfoList) {
                hatList.add(new HatItem(new Hat(hatInfo.hatUrl, hatInfo.svgaInfo), hatInfo.hatSort));
            }
            seedAdapter.setNewData(hatList);
        }
        // Status 1 shows the betting timer with the confirm button, and status 2 shows the waiting
        // text with the mask over the confirm area. Any other status leaves those views as they
        // were.
        switch (initBean.status) {
            case 1: //下注中
                countDownText.setText(getResources().getString(R.string.seedbean_sprouting_time));
                confirmButton.setVisibility(View.VISIBLE);
                setCountDown(initBean.stopBetsTime);
                break;
            case 2: //等待开奖中
                countDownText.setText(getResources().getString(R.string.seedbean_wait_sprouting_time));
                maskView.setVisibility(View.VISIBLE);
                setCountDown(initBean.lotteryTime);
                break;
        }

        // Runs after the hats are loaded, so the saved selection is applied on top of the fresh
        // list.
        restoreRecordState();
    }

    /**
     * 开奖结束
     **/
    @Override
    public void lotteryResult() {
        if (isFinishing()) {
            return;
        }
        // Reopens betting on screen: the confirm button returns, both counters show x0 and every
        // hat is deselected. SeedBeanManager's stored counts are not changed here.
        confirmButton.setVisibility(View.VISIBLE);

        plantText.setText("x" + 0);
        harvestText.setText("x" + 0);
        clearSelection();
    }

    /**
     * 点击事件处理
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_bean_number:
                // Opens the amount popup built in initMagicBeanDialog, anchored to the arrow icon
                // with a y offset of minus 10 dp.
                popupDialog.showAtAnchorView(selectNumberIcon, 1, 4, 0, -ScreenUtil.dip2px(10));
                break;
            // recordType is stored even when selectBetType ignores the tap because a bet is
            // active, so the next restore uses the last tapped type.
            case R.id.tv_choose_single:
                selectBetType(1);
                SeedBeanManager.getInstance().recordType = 1;
                break;
            case R.id.tv_choose_double:
                selectBetType(2);
                SeedBeanManager.getInstance().recordType = 2;
                break;
            case R.id.tv_choose_triple:
                selectBetType(3);
                SeedBeanManager.getInstance().recordType = 3;
                break;
            case R.id.tv_fortune:
                FortuneActivity.start(this);
                break;
            // Checks run in order: a visible mask means betting is closed, an amount below 1 is
            // refused, and an amount above the stored purse balance is refused. With a balance of
            // 50 and 100 selected, the shortage toast shows and nothing is sent.
            case R.id.confirm_seed_bean:
                if (maskView.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (selectedBeansNum < 1) {
                    toast("请输入豆子数量！");
                    return;
                }
                if (SeedBeanManager.getInstance().getHaveBeansNum() < selectedBeansNum) {
                    toast("豆子不足！");
                    return;
                }
                if (getMvpPresenter() != null) {
                    // The presenter reads the selection straight from the adapter, along with the
                    // bet type and amount.
                    getMvpPresenter().placeBets(seedAdapter, currentType, selectedBeansNum);
                }
                break;
            case R.id.iv_close:
            case R.id.outside:
                finish();
                break;
            case R.id.tv_bean_number:
                if (beanNumDialog != null) {
                    beanNumDialog.show();
                }
                break;
            case R.id.tv_my_beans:
                MyBeansActivity.start(this);
                break;
            case R.id.iv_question://规则说明
                // Opens the rule page at the URL that requestConfigSuccess stored in
                // SeedBeanPresenter.seedRuleUrl.
                WebViewActivity.start(this, SeedBeanPresenter.seedRuleUrl, 0);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for socket messages; the matching removal is in onDestroy.
        MessageDispatcher.getInstance().addListener(this);
        setContentView(R.layout.activity_seedbean);
        // Marks the page as open in SeedBeanManager; onDestroy resets the flag.
        SeedBeanManager.getInstance().setIsOpenSeedBeanPage(true);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        MessageDispatcher.getInstance().removeListener(this);
        SeedBeanManager.getInstance().setIsOpenSeedBeanPage(false);
        // The shared socket is released and disconnected only when no bet is pending. With a bet
        // placed, the connection stays open after the page closes.
        if (!SeedBeanManager.getInstance().isBets()) {
            WebSocketClient.getInstance().release();
            WebSocketClient.getInstance().disconnect();
        }
        // Detaches the keyboard watcher attached in initView.
        seedController.unregister();
        super.onDestroy();
    }

    @Override
    protected int setBgColor() {
        return 0;
    }

    private void selectBetType(int type) {
        // The bet type cannot change once a bet is placed in the current round.
        if (SeedBeanManager.getInstance().isBets()) {
            return;
        }
        setBetType(type);
    }

    private void setBetType(int type) {
        // Choosing the current type again does nothing, so the existing selection survives.
        // Otherwise the selection is cleared first, because a pick made for one type does not fit
        // another. Then the three labels and the turntable background switch, and any type other
        // than 2 or 3 gets the single background.
        if (currentType == type) return;
        clearSelection();
        currentType = type;
        singleText.setSelected(type == 1);
        doubleText.setSelected(type == 2);
        tripleText.setSelected(type == 3);
        turntableLayout.setBackgroundResource(type == 3 ? R.drawable.bg_choose_3_cap : type == 2 ?
                R.drawable.bg_choose_2_cap : R.drawable.bg_choose_1_cap);
        // Rebinds every row so each one redraws for the new type.
        seedAdapter.notifyDataSetChanged();
    }

    /**
     * 设置界面尺寸
     */
    private float scale = 1.0f;
    /**
     * A 70 dp fallback; initLayout replaces it with one third of the hat grid's side.
     */
    private int hatItemWidth = DensityUtils.dp2px(70);

    /**
     * Multiplies each fixed dp size by scale so the panel keeps its proportions at any screen
     * width, then plays the entry animation. Only the wheel and the parts tied to it are derived
     * from wheelHeight.
     */
    private void initLayout() {
        //宽边
        outLayout = findViewById(R.id.ll_out);
        contentLayout = findViewById(R.id.ll_content);
        topLayout = findViewById(R.id.ll_top);
        centerLayout = findViewById(R.id.ll_center_content);
        screenWidth = ScreenUtils.getScreenWidth();
        // scale is screen width over 375 dp. On a 1080 px screen where dp2px(375) is 1125 it is
        // 0.96, and if dp2px(36) is 108 the wheel height is (int)((1080 − 108) × 0.76) = 738.
        // wheelPadding is the wheel height beyond the scaled 253 dp of background art, and the
        // outer and content heights add it so they grow with the wheel.
        scale = screenWidth * 1.0f / DensityUtils.dp2px(375);
        //按宽边的百分比计算实际大小尺寸
        int wheelHeight = (int) ((screenWidth - DensityUtils.dp2px(36)) * 0.76);
        //背景SVGA图占用比例计算尺寸
        int wheelPadding = wheelHeight - (int) (scale * DensityUtils.dp2px(253));
        //中间头顶指示部分80px
        int wheelMarginTop = (int) (scale * DensityUtils.dp2px(80));
        //总弹窗高度
        int height = (int) (scale * DensityUtils.dp2px(540)) + wheelPadding;
        //默认的高度
        int contentHeight = (int) (scale * DensityUtils.dp2px(435)) + wheelPadding;
        //总弹窗高度
        outLayout.getLayoutParams().height = height;
        //默认的高度
        contentLayout.getLayoutParams().height = contentHeight;
        //按SVGA比例计算高度
        topLayout.getLayoutParams().height = (int) (scale * DensityUtils.dp2px(140));
        //设置圆盘宽高
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) centerLayout.getLayoutParams();
        // The centre block is the wheel: wheelHeight tall and pushed down by the scaled 80 dp top
        // indicator.
        layoutParams.height = wheelHeight;
        layoutParams.topMargin = wheelMarginTop;
        centerLayout.setLayoutParams(layoutParams);
        //设置帽子和倒计时高度
        hatCountdownLayout = findViewById(R.id.ll_hat_countdown);
        layoutParams = (FrameLayout.LayoutParams) hatCountdownLayout.getLayoutParams();
        layoutParams.bottomMargin = (int) (scale * DensityUtils.dp2px(6));
        hatCountdownLayout.setLayoutParams(layoutParams);
        //固定高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) countDownView.getLayoutParams();
        params.height = (int) (scale * DensityUtils.dp2px(40));
        countDownView.setLayoutParams(params);
        //聊天室规则文字
        ImageView questionView = findViewById(R.id.iv_question);
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) questionView.getLayoutParams();
        frameLayoutParams.topMargin = (int) (scale * DensityUtils.dp2px(12));
        questionView.setLayoutParams(frameLayoutParams);
        //设置等待发芽和发芽中的文字高度
        frameLayoutParams = (FrameLayout.LayoutParams) ((FrameLayout) findViewById(R.id.ll_second)).getLayoutParams();
        // This margin and the lamp size below are changed in place without setLayoutParams. That
        // works because initLayout runs in onCreate, before the first layout pass.
        frameLayoutParams.topMargin = (int) (scale * DensityUtils.dp2px(42));
        //设置底座宽高
        neonLamp.getLayoutParams().height = wheelHeight;
        // The base lamp is a square of side wheelHeight.
        neonLamp.getLayoutParams().width = wheelHeight;
        //帽子高度
        int hatHeight = (int) (wheelHeight * 0.8);
        // The hat grid is a square 80% of the wheel height with three cells per row; in the 1080
        // px example hatHeight is 590 and hatItemWidth is 196.
        hatItemWidth = hatHeight / 3;
        //设置帽子区域宽高
        FrameLayout.LayoutParams hatRcyLayoutParams = (FrameLayout.LayoutParams) hatRecycler.getLayoutParams();
        // A scaled 24 dp right margin (69 px in the example), given with the same size to both the
        // hat grid and noNetView.
        int rightPadding = (int) (scale * DensityUtils.dp2px(24));
        hatRcyLayoutParams.height = hatHeight;
        hatRcyLayoutParams.width = hatHeight;
        hatRcyLayoutParams.rightMargin = rightPadding;
        hatRecycler.setLayoutParams(hatRcyLayoutParams);

        FrameLayout.LayoutParams noNetParAms = (FrameLayout.LayoutParams) noNetView.getLayoutParams();
        noNetParAms.height = hatHeight;
        noNetParAms.width = hatHeight;
        noNetParAms.rightMargin = rightPadding;
        noNetView.setLayoutParams(noNetParAms);

        //计算SVGA图
        int lotterySize = (int) (hatHeight / 0.525);
        // lotterySize is hatHeight / 0.525, about 1.9 times the grid; 590 gives 1123.
        lotteryView.getLayoutParams().width = lotterySize;
        lotteryView.getLayoutParams().height = lotterySize;

        // Puts the animation's centre at x = screenWidth − 18 dp − rightPadding − hatHeight / 2
        // and at the wheel's vertical middle. In the example, with dp2px(18) = 54 and
        // wheelMarginTop = 230, leftMargin = 1080 − 54 − 69 − 295 − 561 = 101 and topMargin = 369
        // + 230 − 561 = 38.
        int leftMargin = screenWidth - DensityUtils.dp2px(18) - rightPadding - hatHeight / 2 - lotterySize / 2;
        int topMargin = wheelHeight / 2 + wheelMarginTop - lotterySize / 2;

        ViewGroup.LayoutParams svgaSeedLayoutParams = lotteryView.getLayoutParams();
        // The margins apply only when the params are FrameLayout params; the size set above
        // applies either way.
        if (svgaSeedLayoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams seedLayoutParams = (FrameLayout.LayoutParams) svgaSeedLayoutParams;
            seedLayoutParams.leftMargin = leftMargin;
            seedLayoutParams.topMargin = topMargin;
            lotteryView.setLayoutParams(seedLayoutParams);
        }

        // The bottom bean bar gets a fixed height of a scaled 90 dp.
        FrameLayout beansBottomLayout = findViewById(R.id.ll_beans_bottom);
        FrameLayout.LayoutParams beanBottomLayoutParam = (FrameLayout.LayoutParams) beansBottomLayout.getLayoutParams();
        beanBottomLayoutParam.height = (int) (scale * DensityUtils.dp2px(90));
        beansBottomLayout.setLayoutParams(beanBottomLayoutParam);
        //结束图和确定下注设置宽高
        LinearLayout layoutResult = findViewById(R.id.layout_result);
        FrameLayout.LayoutParams layoutResultParams = (FrameLayout.LayoutParams) layoutResult.getLayoutParams();
        layoutResultParams.width = (int) (scale * DensityUtils.dp2px(138));
        layoutResultParams.height = (int) (scale * DensityUtils.dp2px(81));
        layoutResult.setLayoutParams(layoutResultParams);
        //确定下注设置宽高
        layoutResultParams = (FrameLayout.LayoutParams) confirmButton.getLayoutParams();
        layoutResultParams.width = (int) (scale * DensityUtils.dp2px(138));
        layoutResultParams.height = (int) (scale * DensityUtils.dp2px(81));
        confirmButton.setLayoutParams(layoutResultParams);
        //mask设置同样的大小
        layoutResultParams = (FrameLayout.LayoutParams) maskView.getLayoutParams();
        layoutResultParams.width = (int) (scale * DensityUtils.dp2px(138));
        layoutResultParams.height = (int) (scale * DensityUtils.dp2px(81));
        maskView.setLayoutParams(layoutResultParams);
        //设置数量框
        FrameLayout inputBeansLayout = findViewById(R.id.ll_input_beans);
        layoutResultParams = (FrameLayout.LayoutParams) inputBeansLayout.getLayoutParams();
        layoutResultParams.width = (int) (scale * DensityUtils.dp2px(160));
        layoutResultParams.height = (int) (scale * DensityUtils.dp2px(50));
        inputBeansLayout.setLayoutParams(layoutResultParams);
        //数字设置宽度
        layoutResultParams = (FrameLayout.LayoutParams) beanNumberText.getLayoutParams();
        layoutResultParams.width = (int) (scale * DensityUtils.dp2px(110));
        beanNumberText.setLayoutParams(layoutResultParams);
        //箭头设置宽度
        layoutResultParams = (FrameLayout.LayoutParams) selectNumberIcon.getLayoutParams();
        layoutResultParams.width = (int) (scale * DensityUtils.dp2px(50));
        selectNumberIcon.setLayoutParams(layoutResultParams);

        // Entry animation: outLayout slides up from one screen height below while backText fades
        // in, both over 400 ms; finish() plays the reverse.
        ObjectAnimator animation = ObjectAnimator.ofFloat(outLayout, "translationY", ScreenUtils.getScreenHeight(), 0f).setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(backText, "alpha", 0f, 1f).setDuration(400);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.start();
    }

    SVGAImageView lotteryView;

    /**
     * 数量dialog
     **/
    private void initMagicBeanDialog() {
        // Builds the amount popup once. Its list starts empty and fills when requestConfigSuccess
        // refills magicBeanNums and notifies magicNumAdapter.
        EasyPopup popupDialog = new EasyPopup(this);
        popupDialog.setContentView(R.layout.dialog_magic_bean_number);
        popupDialog.setFocusAndOutsideEnable(true);
        popupDialog.createPopup();
        this.popupDialog = popupDialog;

        magicNumRecycler = (RecyclerView) popupDialog.getView(R.id.recycler_magic_num);
        magicNumAdapter = new MagicBeanNumAdapter(magicBeanNums);
        magicNumRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        magicNumRecycler.setAdapter(magicNumAdapter);
        // SeedBeanItemClickListener is given this activity and handles taps on amount rows.
        magicNumAdapter.setOnItemClickListener(new SeedBeanItemClickListener(this));
    }

    /**
     * Declared after the method that uses it, but as an instance field initializer it is set
     * before onCreate runs, so initMagicBeanDialog never sees null.
     */
    private List<MagicBeanNumBean> magicBeanNums = new ArrayList<>();

    /**
     * Resets both the selected and disabled flags on every hat and notifies only the rows that
     * changed, then empties the adjacent-mode list. It needs seedAdapter to be built already.
     */
    public void clearSelection() {
        for (int i = 0; i < seedAdapter.getData().size(); i++) {
            HatItem hatItem = seedAdapter.getData().get(i);
            if (hatItem.hat.isSelected || hatItem.disable) {
                hatItem.hat.isSelected = false;
                hatItem.disable = false;
                seedAdapter.notifyItemChanged(i);
            }
        }
        selectedHats.clear();
    }

    /**
     * 魔法豆种子初始化界面
     **/
    @Override
    public void requestConfigSuccess(PopConfig popConfig) {
        if (isFinishing() || popConfig == null) {
            return;
        }
        // A maxBetNum of zero or less keeps the presenter's current limit.
        if (popConfig.maxBetNum > 0) {
            SeedBeanPresenter.maxBetNum = popConfig.maxBetNum;
        }
        // Each option becomes a bean choice labelled with its number, except the last, which gets
        // the seedbean_max_in_seed text. Options 10, 100, 1000 give labels 10, 100 and the max
        // text filled with 1000; an empty or null array leaves the old list in place.
        if (popConfig.betNumOptions != null && popConfig.betNumOptions.length > 0) {
            magicBeanNums.clear();
            for (int i = 0; i < popConfig.betNumOptions.length; i++) {
                if (i < popConfig.betNumOptions.length - 1) {
                    magicBeanNums.add(new MagicBeanNumBean(popConfig.betNumOptions[i],
                            String.valueOf(popConfig.betNumOptions[i])));
                } else {//开启个数最大范围
                    magicBeanNums.add(new MagicBeanNumBean(popConfig.betNumOptions[i],
                            getResources().getString(R.string.seedbean_max_in_seed, popConfig.betNumOptions[i])));
                }
            }
            magicNumAdapter.notifyDataSetChanged();
        }
        // Stored even when the config has no rule URL, replacing any earlier value.
        SeedBeanPresenter.seedRuleUrl = popConfig.htmlSeedRule;
    }

    /**
     * 弹toast
     **/
    @Override
    public void showToast(String message) {
        // Empty or null messages are dropped without a toast.
        if (!TextUtils.isEmpty(message)) {
            toast(message);
        }
    }

    public static void start(Activity activity) {
        // A null caller is ignored; otherwise the page opens with the same fade transition that
        // finish() uses.
        if (activity == null) {
            return;
        }
        Intent starter = new Intent();
        starter.setClass(activity, SeedBeanActivity.class);
        activity.startActivity(starter);
        activity.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
    }

    /**
     * 选中动画
     */
    private ObjectAnimator animator = null;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Hat picks are frozen once a bet is placed this round.
        if (SeedBeanManager.getInstance().isBets()) return;

        // Listeners from the previous pulse are removed before a new pulse starts; the old
        // animation itself keeps running.
        if (animator != null) {
            animator.removeAllListeners();
        }

        switch (currentType) {
            case 1: //单选
                // Single mode toggles the tapped hat and deselects every other, so at most one hat
                // is selected; tapping the selected hat deselects it.
                List<HatItem> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    Hat hat = data.get(i).hat;
                    if (position == i) {
                        hat.isSelected = !hat.isSelected;
                        seedAdapter.notifyItemChanged(i);
                    } else {
                        if (hat.isSelected) {
                            hat.isSelected = false;
                            seedAdapter.notifyItemChanged(i);
                        }
                    }
                }
                break;
            case 2: //相邻
                // Adjacent mode ignores taps on disabled hats. The tapped hat is toggled and added
                // to or removed from selectedHats, and if the list ends up empty the whole grid is
                // reset.
                HatItem hatItem = (HatItem) adapter.getItem(position);
                if (hatItem.disable) return;
                hatItem.hat.isSelected = !hatItem.hat.isSelected;
                seedAdapter.notifyItemChanged(position);

                if (hatItem.hat.isSelected) {
                    selectedHats.add(hatItem);
                } else {
                    selectedHats.remove(hatItem);
                }
                if (selectedHats == null || selectedHats.size() <= 0) {
                    clearSelection();
                    break;
                }
                // All disabled flags are cleared and then rebuilt from every selected hat, so the
                // blocked set always matches the current picks.
                data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    HatItem hatItem1 = data.get(i);
                    if (hatItem1.disable) {
                        hatItem1.disable = false;
                        seedAdapter.notifyItemChanged(i);
                    }
                }
                for (HatItem hatItem1 : selectedHats) {
                    // index comes from hatSort, so it is lowered by one before the lookup; the
                    // returned values are used directly as list positions.
                    int[] disables = HatPositionUtils.getInstance().getDisabledPositions(hatItem1.index - 1);
                    for (int i = 0; i < disables.length; i++) {
                        HatItem item = data.get(disables[i]);
                        item.disable = true;
                        seedAdapter.notifyItemChanged(disables[i]);
                    }
                }
                break;
            case 3: //整列
                // Column mode replaces any selection with every position that getTriplePositions
                // returns for the tapped cell, so one tap selects the whole group.
                int[] checkPosition = HatPositionUtils.getInstance().getTriplePositions(position);
                clearSelection();
                for (int i = 0; i < checkPosition.length; i++) {
                    ((HatItem) adapter.getItem(checkPosition[i])).hat.isSelected = true;
                    seedAdapter.notifyItemChanged(checkPosition[i]);
                }
                break;
        }
        //保存选择结果
        SeedBeanManager.getInstance().recordSelecData = adapter.getData();
        //动画
        animator =
                ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofKeyframe("scaleX", keyframes),
                        PropertyValuesHolder.ofKeyframe("scaleY", keyframes));
        // The pulse runs the shared keyframes on the tapped cell for 255 ms. The list is stored in
        // SeedBeanManager just above it, so restoreRecordState can reapply it.
        animator.setDuration(255);
        animator.start();
    }

    /**
     * 被别点登录，点掉播种子页面并关闭websocket
     */
    @CoreClientEvent(coreClientClass = IIMLoginClient.class)
    public void onKickedOut(StatusCode statusCode) {
        // The bet record is cleared before finish(), so the isBets() check in onDestroy runs after
        // the clear.
        SeedBeanManager.getInstance().clearBets();
        finish();
    }

    /**
     * 社区横幅消息配置
     **/
    @Override
    protected boolean showGlobalNotice() {
        // This page opts out of the global banner.
        return false;
    }

    /**
     * 开启宝箱通知播放
     **/
    @Override
    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {
        int event = roomEvent.getEvent();
        // Only event code 73 is handled; every other room event is ignored here.
        if (event == 73) {
            if (boxPrizeView != null) {
                boxPrizeView.showPendingPrize();
            }
        }
    }

    @Override
    public void onPing() {
        //发送初始化长链接消息
        GameMessageSender.getInstance().sendInit();
        // The init message is sent on every ping, even while finishing; only the UI task is
        // skipped then.
        if (!isFinishing()) {
            runOnUiThread(new SeedBeanHideViewTask(this));
        }
    }

    /**
     * 设置倒计时
     */
    private void setCountDown(String time) {
        //不足两位补0
        if (time.length() < 2) {
            // A one-character time is padded to two, so 5 becomes 05; longer strings pass
            // unchanged.
            time = "0" + time;
        }
        countDownView.setCountDownText(time);
    }

    @Override
    public void uploadTime(StopBetsTimeBean stopBetsTimeBean, WaitBetsTimeBean waitBetsTimeBean) {
        if (isFinishing()) return;
        // A stop-bets timer takes precedence when both beans are given. In the betting phase the
        // mask is removed, and the confirm button is shown only if no bet has been placed this
        // round.
        if (stopBetsTimeBean != null) {
            countDownText.setText(getResources().getString(R.string.seedbean_sprouting_time));
            if (maskView.getVisibility() == View.VISIBLE) {
                maskView.setVisibility(View.GONE);
            }
            if (SeedBeanManager.getInstance().isBets()) {
                if (confirmButton.getVisibility() == View.VISIBLE)
                    confirmButton.setVisibility(View.GONE);
            } else {
                if (confirmButton.getVisibility() == View.GONE)
                    confirmButton.setVisibility(View.VISIBLE);
            }
            setCountDown(stopBetsTimeBean.stopBetsTime);
        } else if (waitBetsTimeBean != null) {
            // Once the waiting text is showing, later waiting ticks return here, so the mask and
            // the 00 display are set only on the phase change.
            if (getResources().getString(R.string.seedbean_wait_sprouting_time).equals(countDownText.getText().toString()))
                return;
            countDownText.setText(getResources().getString(R.string.seedbean_wait_sprouting_time));
            if (SeedBeanManager.getInstance().isBets()) {
                if (confirmButton.getVisibility() == View.VISIBLE)
                    confirmButton.setVisibility(View.GONE);
            } else {
                if (confirmButton.getVisibility() == View.GONE)
                    confirmButton.setVisibility(View.VISIBLE);
                // The mask covers the confirm area only for users who have not bet, and onClick
                // ignores confirm taps while it is visible.
                maskView.setVisibility(View.VISIBLE);
            }
            setCountDown("00");
        }
    }

    @Override
    public void onMessage(BaseMsgBean baseMsgBean) {
        // Each socket message is handed to SeedBeanMessageTask on the UI thread.
        runOnUiThread(new SeedBeanMessageTask(this, baseMsgBean));
    }

    /**
     * Holds the activity weakly so pending fade messages from stopBets do not keep a closed
     * activity in memory; once the reference is cleared, messages are dropped.
     */
    private static class WeakActivityHandler extends Handler {
        private WeakReference<SeedBeanActivity> activity;

        WeakActivityHandler(SeedBeanActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            SeedBeanActivity activityTemp = activity.get();
            if (activityTemp == null) {
                return;
            }
            // what 100 fades the hat grid out and 101 fades it back in; msg.obj carries the
            // duration in milliseconds as a Long.
            switch (msg.what) {
                case 100:
                    activityTemp.fadeOut((Long) msg.obj);
                    break;
                case 101:
                    activityTemp.fadeIn((Long) msg.obj);
                    break;
            }
        }
    }

    /**
     * Animates hatRecycler's alpha from 0 to 1 over the given milliseconds; fadeOut below runs the
     * same animation from 1 to 0.
     */
    public void fadeIn(long time) {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(hatRecycler, "alpha", 0f, 1f).setDuration(time);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    public void fadeOut(long time) {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(hatRecycler, "alpha", 1f, 0f).setDuration(time);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onDisconnect() {
        // Nothing is shown if the page is already finishing.
        if (isFinishing()) return;
        runOnUiThread(new SeedBeanShowViewTask(this));
    }

    @Override
    public void stopBets(StopBetsBean stopBetsBean) {
        if (isFinishing()) return;
        // Sets the same waiting state as the waiting branch of uploadTime, but without the repeat
        // check. The whole body runs inside a catch that prints and swallows any exception.
        try {
            countDownText.setText(getResources().getString(R.string.seedbean_wait_sprouting_time));
            if (SeedBeanManager.getInstance().isBets()) {
                if (confirmButton.getVisibility() == View.VISIBLE)
                    confirmButton.setVisibility(View.GONE);
            } else {
                if (confirmButton.getVisibility() == View.GONE)
                    confirmButton.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
            }
            setCountDown("00");
            // Without svga info, only the waiting state is shown.
            if (stopBetsBean == null || stopBetsBean.svgaInfo == null) {
                return;
            }
            //显示开奖svga
            lotteryView.setVisibility(View.VISIBLE);
            SvgaUtils.playSvga(lotteryView, stopBetsBean.svgaInfo);
            // Schedules the grid to fade out and back in around the lottery animation. Begin times
            // and durations are seconds turned into milliseconds: each duration is cast to long
            // before the multiply and each begin time after it, so a begin time of 1.5 gives a
            // 1500 ms delay.
            if (handler != null) {
                Message hiddenMsg = new Message();
                hiddenMsg.obj = (long) stopBetsBean.svgaInfo.hiddenDuration * 1000;
                hiddenMsg.what = 100;
                long hiddenTime = (long) (stopBetsBean.svgaInfo.hiddenBeginTime * 1000);
                handler.sendMessageDelayed(hiddenMsg, hiddenTime);
                Message showMsg = new Message();
                showMsg.obj = (long) stopBetsBean.svgaInfo.displayDuration * 1000;
                showMsg.what = 101;
                long showTime = (long) (stopBetsBean.svgaInfo.displayBeginTime * 1000);
                handler.sendMessageDelayed(showMsg, showTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateHotImage(HotImageBetsBean hotImageBetsBean) {
        if (isFinishing()) {
            return;
        }
        if (hotImageBetsBean == null || hotImageBetsBean.hotDistribution == null) {
            return;
        }

        // Works on the adapter's list in place and notifies single rows.
        List<HatItem> data = seedAdapter.getData();
        int size = data.size();

        if (size <= 0) {
            return;
        }

        //去除热点类型
        for (int i = 0; i < size; i++) {
            // Each hat whose isNormal() is false is set to hot type 3 and redrawn before the new
            // hot types are applied.
            HatItem itemBean = data.get(i);
            if (itemBean == null) continue;
            if (!itemBean.isNormal()) {
                itemBean.setHotImageType(3);
                seedAdapter.notifyItemChanged(i);
            }
        }
        //添加热点类型，最多4个
        int limit = 4;
        // At most four ranks are used. hotDistribution holds 1-based positions in rank order: the
        // first gets type 1 and the rest type 2, so {5, 2, 7} marks item 4 as type 1 and items 1
        // and 6 as type 2.
        if (hotImageBetsBean.hotDistribution.length < limit) {
            limit = hotImageBetsBean.hotDistribution.length;
        }
        for (int i = 0; i < limit; i++) {
            int pos;
            if (i == 0) {//最热
                pos = hotImageBetsBean.hotDistribution[i] - 1;
                // Positions outside the list are not marked.
                if (pos >= 0 && pos < data.size()) {
                    data.get(pos).setHotImageType(1);
                }
            } else {//次热
                pos = hotImageBetsBean.hotDistribution[i] - 1;
                if (pos >= 0 && pos < data.size()) {
                    data.get(pos).setHotImageType(2);
                }
            }
            if (pos >= 0) {
                seedAdapter.notifyItemChanged(pos);
            }
        }
    }
}
