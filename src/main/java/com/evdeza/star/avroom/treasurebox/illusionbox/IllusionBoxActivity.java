/*
 * Runs the illusion box draw screen. It fetches the box config, then the user's key count, and
 * lets the user draw once, ten times or a hundred times. Missing keys are bought automatically,
 * through a dialog or through a web page. Clicks set summonType and pass a count read from
 * StarBoxConfigProvider to startOpenBox. startOpenBox refuses to run while a draw is pending,
 * diverts to tryBuyKey when keyNum is short, plays the intro animation unless effects are closed,
 * and then calls the presenter's openBox. keyNum, goldNum and keyPrice are kept in step from the
 * config, key and purchase responses, and the two Disposables serve as busy flags for buying and
 * drawing.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.avroom.treasurebox.BoxPrizeActivity;
import com.evdeza.star.avroom.treasurebox.BoxPrizeRecordActivity;
import com.evdeza.star.avroom.treasurebox.BuyKeyDialog;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.CreatePresenter;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.star.utils.ActivityUtils;
import com.evdeza.star.utils.SessionUtils;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.response.ResponseData;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.room.bean.KeyInfo;
import com.evdeza.xchat_core.room.bean.OpenBoxResult;
import com.evdeza.xchat_core.starbox.IIllusionStarBoxView;
import com.evdeza.xchat_core.starbox.IllusionStarBoxPresenter;
import com.evdeza.xchat_core.starbox.StarBoxConfigBean;
import com.evdeza.xchat_core.utils.net.BalanceNotEnoughExeption;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import java.text.NumberFormat;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

/**
 * getMvpPresenter() carries the config, key and draw requests; only the key purchase in tryBuyKey
 * calls ApiManage directly.
 */
@CreatePresenter(IllusionStarBoxPresenter.class)
public class IllusionBoxActivity extends BaseMvpActivity<IIllusionStarBoxView, IllusionStarBoxPresenter>
        implements IIllusionStarBoxView, View.OnClickListener {

    private ImageView bigBgImage;
    private ImageView staticStarImage;
    private LinearLayout goldLayout;
    private TextView goldText;
    private LinearLayout keyLayout;
    private TextView keyText;
    LinearLayout bottomContent;
    private ImageView callOneImage;
    private ImageView callTenImage;
    private ImageView callHundredImage;
    private CheckBox prizeNotShowCheck;
    CheckBox closeEffectCheck;
    /**
     * Tested by startOpenBox and tryBuyKey: while it is non-null and not disposed, a new draw or
     * key purchase is refused. onDestroy disposes it.
     */
    private Disposable openBoxDisposable;

    private FrameLayout bgContent;
    private TextView starOnceText;
    private FrameLayout staticStarFrame;
    private RelativeLayout prizeRecordLayout;
    //启动抽星的svga
    SVGAImageView summonSvga;
    //抽星结果view
    IllusionBoxSummonSuccessView summonSuccessView;

    /**
     * Last known gold balance shown in goldText. onResume refreshes it from the wallet, and
     * setGoldNum2 updates it after purchases.
     */
    private double goldNum;
    /**
     * Price per key, passed to BuyKeyDialog and used in the gold estimate in
     * showKeyPurchaseDialog. It is 20 only until requestKeySuccess replaces it with the server
     * value.
     */
    private int keyPrice = 20;
    //金额格式化
    private NumberFormat numberFormat = NumberFormat.getInstance();
    //key不足的时候购买key
    private Disposable buyKeyDisposable;
    //本次抽取的结果，点击抽一抽后的结果
    OpenBoxResult openBoxResult;
    //抽取类型：1 抽一抽，2 抽十连，3 抽百连
    int summonType = 1;
    //本次抽取的数量
    int callCount = 1;
    /**
     * Set to twice the bottom panel's height right before each animated draw, and passed to the
     * collapse animation.
     */
    int bottomHeight = 0;
    /**
     * Current key balance. Write it only through setKeyNum so that keyText stays in step.
     */
    int keyNum;


    /**
     * Wires the animation and result-view listeners before asking for the config, and the config
     * response then chains to the key request. This must run after initView, which fills
     * summonSvga and summonSuccessView.
     */
    private void initData() {

        summonSvga.setCallback(new IllusionBoxSvgaCallback(this));
        //抽取结果view的点击事件
        summonSuccessView.setSummonSuccessClick(new SummonSuccessListener(this));
        getMvpPresenter().requestConfig();
    }

    private void initView() {
        bigBgImage = (ImageView) findViewById(R.id.iv_big_bg);
        staticStarImage = (ImageView) findViewById(R.id.iv_static_star);
        goldLayout = (LinearLayout) findViewById(R.id.ll_gold);
        goldText = (TextView) findViewById(R.id.tv_gold);
        keyLayout = (LinearLayout) findViewById(R.id.ll_key);
        keyText = (TextView) findViewById(R.id.tv_key);
        bottomContent = (LinearLayout) findViewById(R.id.ll_bottom_content);
        callOneImage = (ImageView) findViewById(R.id.iv_call_star_one);
        callTenImage = (ImageView) findViewById(R.id.iv_call_star_ten);
        callHundredImage = (ImageView) findViewById(R.id.iv_call_star_hundred);
        prizeNotShowCheck = (CheckBox) findViewById(R.id.cb_prize_not_show);
        closeEffectCheck = (CheckBox) findViewById(R.id.cb_close_effect);

        bgContent = (FrameLayout) findViewById(R.id.fl_bg_content);
        starOnceText = (TextView)findViewById(R.id.tv_star_once);
        staticStarFrame = (FrameLayout)findViewById(R.id.ll_static_star);
        prizeRecordLayout = (RelativeLayout)findViewById(R.id.rl_prize_record);
        summonSvga = (SVGAImageView)findViewById(R.id.start_summon_svga);
        summonSuccessView = (IllusionBoxSummonSuccessView)findViewById(R.id.summon_success_view);


        // Every clickable view routes to onClick, which dispatches by view id.
        keyLayout.setOnClickListener(this);
        goldLayout.setOnClickListener(this);
        starOnceText.setOnClickListener(this);
        callOneImage.setOnClickListener(this);
        callTenImage.setOnClickListener(this);
        callHundredImage.setOnClickListener(this);
        findViewById(R.id.outside).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        findViewById(R.id.tv_gift_pool).setOnClickListener(this);
    }

    /**
     * Pairs this close animation with the open animation used by startIllusionBox. It applies to
     * the close button, the outside area and any other call to finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.seedbean_activity_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_key:
                // With auto-buy on, keys are bought in-app through the dialog. Otherwise the
                // config's buy-key web page opens, and refreshBuyKey reloads the count when the
                // matching event arrives.
                if (StarBoxConfigProvider.isAutoBuyKey()) {
                    showKeyPurchaseDialog();
                } else {
                    WebViewActivity.start(mContext,StarBoxConfigProvider.getBuyKeyUrl());
                }
                break;
            case R.id.ll_gold:
                ChargeActivity.start(this);
                break;
            case R.id.iv_close:
            case R.id.outside:
                finish();
                break;
            case R.id.tv_record:
                BoxPrizeRecordActivity.start(this,0);
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            case R.id.tv_gift_pool:
                BoxPrizeActivity.start(this,0);
                break;
            // The text and the single-draw icon both start a type-1 draw. summonType is set before
            // startOpenBox because showResult receives it. It also survives an automatic key
            // purchase that calls startOpenBox again. Every count comes from the config, not from
            // constants.
            case R.id.tv_star_once:
            case R.id.iv_call_star_one:
                summonType = 1;
                //点击抽一抽
                startOpenBox(StarBoxConfigProvider.getFirstSummonIconFrequency());
                break;
            case R.id.iv_call_star_ten:
                summonType = 2;
                startOpenBox(StarBoxConfigProvider.getSecondSummonIconFrequency());
                break;
            case R.id.iv_call_star_hundred:
                summonType = 3;
                startOpenBox(StarBoxConfigProvider.getThirdSummonIconFrequency());
                break;
            default:
                break;
        }
    }

    /**
     * The EventBus registration here is undone in onDestroy. initView must run before initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illusion_star_box);
        EventBus.getDefault().register(this);

        initView();

        initData();

    }

    /**
     * Disposing both pending requests stops their callbacks from touching views after destruction.
     * stopAnimation(true) also clears the SVGA frame.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (buyKeyDisposable != null) {
            buyKeyDisposable.dispose();
        }
        if (openBoxDisposable != null) {
            openBoxDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        if (summonSvga != null) {
            summonSvga.stopAnimation(true);
        }
    }

    @Override
    protected boolean showBoxNotice() {
        return true;
    }

    @Override
    protected int setBgColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Reads the shared wallet again each time the screen returns. Grouping is turned off, so 12345
     * shows as 12345, not 12,345.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            goldNum = walletInfo.getGoldNum();
            numberFormat.setGroupingUsed(false);
            goldText.setText(numberFormat.format(goldNum));
        }

    }

    /**
     * Updates keys from the server's remaining count and stores the result. Only in simple mode
     * (effects closed) is the result shown here, at once, with the box views and the bottom panel
     * hidden. With effects on, this method only stores openBoxResult.
     */
    @Override
    public void openBoxSuccess(OpenBoxResult payload) {
        //防止崩溃
        if (com.evdeza.star.utils.ActivityUtils.isInvalid(this)) {
            return;
        }
        setKeyNum(payload.getRemainKeyNum());
        openBoxResult = payload;
        if (closeEffectCheck.isChecked()) {
            hideProgressDialog();
            hideBoxViews();
            bottomContent.setVisibility(View.INVISIBLE);
            summonSuccessView.setVisibility(View.VISIBLE);
            summonSuccessView.showResult(openBoxResult,closeEffectCheck.isChecked(),summonType);
        }

    }



    /**
     * h5购买钥匙后刷新钥匙数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBuyKey(AppEventBusBean appEventBusBean){
        // Only events with this key trigger a reload, and the reload is skipped if no presenter is
        // available.
        if ("tag_refresh_illusion_box_h5_bug_key".equals(appEventBusBean.getKey())) {
            if (getMvpPresenter() != null) {
                getMvpPresenter().requestKey(SessionUtils.getUid(), StarBoxConfigProvider.getBoxType());

            }
        }
    }

    /**
     * Requests keys even without a config, so the key count is still shown. getBoxType then reads
     * whatever StarBoxConfigProvider already holds.
     */
    @Override
    public void requestConfigFaile(int dataCode, String msg) {
        //请求失败还是继续请求吧
        getMvpPresenter().requestKey(SessionUtils.getUid(), StarBoxConfigProvider.getBoxType());
    }

    @Override
    public void requestConfigSuccess(StarBoxConfigBean payload) {
        if (com.evdeza.star.utils.ActivityUtils.isInvalid(mContext)) {
            return;
        }
        // The config must be stored before loadConfigImages and getBoxType read it.
        StarBoxConfigProvider.setConfig(payload);
        loadConfigImages();
        getMvpPresenter().requestKey(SessionUtils.getUid(), StarBoxConfigProvider.getBoxType());
    }

    @Override
    public void requestKeySuccess(KeyInfo payload) {
        if (com.evdeza.star.utils.ActivityUtils.isInvalid(mContext)) {
            return;
        }
        // The server's keyPrice replaces the default of 20 used by the purchase dialog.
        setKeyNum(payload.getKeyNum());
        keyPrice = payload.getKeyPrice();
    }

    private void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
        keyText.setText(String.valueOf(this.keyNum));
    }

    /**
     * 钥匙不足，试图自动购买钥匙
     */
    private boolean tryBuyKey(int estimate) {
        // Returns true whenever keys are short, so the caller stops. The draw resumes only through
        // the purchase success path, which calls startOpenBox again with the same count. Example:
        // keyNum 3 and estimate 10 buy 10 - 3 = 7 keys.
        if (keyNum < estimate) {//不够，自动购买
            if (StarBoxConfigProvider.isAutoBuyKey()) {
                //正在购买钥匙或抽取中时不再重复购买
                if ((buyKeyDisposable == null || buyKeyDisposable.isDisposed()) && (openBoxDisposable == null || openBoxDisposable.isDisposed())) {
                    //购买钥匙
                    buyKeyDisposable = ApiManage.getServiceInstance()
                            .buyKey(estimate - keyNum, SessionUtils.getUid(), 0,StarBoxConfigProvider.getBoxType())
                            .compose(RxHelper.singleMainResult(false))
                            .doOnError(throwable -> {
                                // HTTP errors carry a server body that handleBuyKeyError parses. A
                                // balance exception posts the same noBanlance event that a balance
                                // code in that body produces.
                                if (throwable instanceof retrofit2.HttpException) {
                                    handleBuyKeyError(throwable);
                                } else if (throwable instanceof BalanceNotEnoughExeption) {
                                    RxBus.get().post("noBanlance");
                                } else {
                                    ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "网络错误,请稍后再试...");
                                }
                            })
                            .subscribe(keyInfo -> {
                                // The purchase response carries both new balances. Once they are
                                // stored, startOpenBox runs again with the original count.
                                setKeyNum(keyInfo.getKeyNum());
                                setGoldNum2(keyInfo.getGoldNum());
                                startOpenBox(estimate);
                            });
                } else {
                    Logger.e("already start call star buy key 已经在买钥匙了");
                }
                // Returns true even when a purchase is already running, so a repeated click only
                // logs.
                return true;
            } else {
                showNotEnoughDialog();
                return true;
            }
        }
        return false;
    }


    /**
     * 开始抽星
     *
     */
    final void startOpenBox(int num) {
        // callCount is recorded before the busy check, so it always holds the latest requested
        // count, even when that request is rejected.
        callCount = num;
        //正在抽取中不再处理
        if (!(openBoxDisposable == null || openBoxDisposable.isDisposed())) {
            Logger.e("already start call star  已经开始砸星星了");
            return;
        }
        // When keys are short, the draw is handed to tryBuyKey, whose success path calls this
        // method again.
        if (tryBuyKey( callCount)) {
            return;
        }
        if (summonSuccessView.getVisibility() == View.VISIBLE) {
            //隐藏结果的view，但是不隐藏其他布局
            summonSuccessView.setVisibility(View.GONE);
        }
        //非简洁模式，缩放底部布局
        if (!closeEffectCheck.isChecked()) {
            // Example: a 150 px panel gives a bottomHeight of 300 for the collapse animation.
            // Simple mode skips this block and leaves the views as they are until openBoxSuccess
            // hides them.
            bottomHeight = bottomContent.getHeight() * 2;
            IllusionBoxAnimHelper.getInstance().collapseView(bottomContent, bottomHeight);
            summonSvga.setVisibility(View.VISIBLE);
            hideBoxViews();
            IllusionBoxAnimHelper.getInstance().playStarSvga(summonSvga);
        }
        //开始抽取
        openBoxDisposable = getMvpPresenter().openBox(callCount, !prizeNotShowCheck.isChecked(),
                SessionUtils.getUid(), SessionUtils.getTicket(), closeEffectCheck.isChecked(),StarBoxConfigProvider.getBoxType());

    }


    /**
     * 购买钥匙时服务端回复金币不足的统一处理
     *
     * @param throwable
     */
    private void handleBuyKeyError(Throwable throwable) throws Exception {
        // Called only for HttpException. The error body is read through bytes() and parsed into
        // ResponseData. A balance code posts noBanlance; otherwise the server message is shown in
        // a toast, or the generic network text when the message is empty.
        retrofit2.HttpException ex = (retrofit2.HttpException) throwable;
        ResponseBody responseBody = ex.response().errorBody();
        ResponseData response = new ResponseData(responseBody.bytes());
        if (response.getResult().getCode() == BalanceNotEnoughExeption.CODE) {//余额不足
            RxBus.get().post("noBanlance");
            return;
        }
        String message = response.getResult().getMessage();
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(),TextUtils.isEmpty(message) ? "网络错误,请稍后再试..." : message);
    }

    private void showNotEnoughDialog() {
        getDialogManager().showOkCancelDialog("魔法棒数量不足", "前往获取", "取消", true,
                new KeyNotEnoughDialogListener(this));
    }


    /**
     * Uses INVISIBLE so the star, gold, key and record areas keep their space while the animation
     * or result view is shown. showBoxViews restores them.
     */
    private void hideBoxViews() {
        staticStarFrame.setVisibility(View.INVISIBLE);
        goldLayout.setVisibility(View.INVISIBLE);
        keyLayout.setVisibility(View.INVISIBLE);
        prizeRecordLayout.setVisibility(View.INVISIBLE);
    }

     final void showBoxViews() {
        staticStarFrame.setVisibility(View.VISIBLE);
        goldLayout.setVisibility(View.VISIBLE);
        keyLayout.setVisibility(View.VISIBLE);
        prizeRecordLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 弹出购买钥匙的dialog
     */
    private void showKeyPurchaseDialog() {
        // Skipped while the activity is finishing. An exception while building or showing the
        // dialog is only printed, and the balances stay as they were.
        try {
            if (isFinishing()) {
                return;
            }
            new BuyKeyDialog(this, keyPrice, 0)
                    .setOnBuyListener(data-> {
                        //有些数据需要手动更新
                        int realGold = data.getGoldNum();
                        // When the response's gold equals the current balance, the cost is
                        // estimated locally. Example: goldNum 1000, keyNum 5, new keyNum 8 and
                        // keyPrice 20 give 1000 - 3 * 20 = 940. keyNum must still hold the old
                        // count here, so setKeyNum runs after this step. The cast drops any
                        // fraction.
                        if (realGold == goldNum) {
                            realGold = (int) (goldNum - (data.getKeyNum() - keyNum) * keyPrice);
                        }
                        setKeyNum(data.getKeyNum());
                        setGoldNum2(realGold);
                    }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 加载配置的图片
     */
    private void loadConfigImages() {
        // Each image loads only when its URL is non-empty, so a view keeps what it currently shows
        // when the config omits that image.
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getStarBoxBgUrl())) {
            ImageLoader.loadImageFitCenter(StarBoxConfigProvider.getStarBoxBgUrl(), bigBgImage);
        }

        if (!TextUtils.isEmpty(StarBoxConfigProvider.getSummonImgUrl())) {
            ImageLoader.loadImage(StarBoxConfigProvider.getSummonImgUrl(), staticStarImage);
        }

        if (!TextUtils.isEmpty(StarBoxConfigProvider.getFirstSummonIconUrl())) {
            ImageLoader.loadImage(StarBoxConfigProvider.getFirstSummonIconUrl(), callOneImage);
        }
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getSecondSummonIconUrl())) {
            ImageLoader.loadImage(StarBoxConfigProvider.getSecondSummonIconUrl(), callTenImage);
        }
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getThirdSummonIconUrl())) {
            ImageLoader.loadImage(StarBoxConfigProvider.getThirdSummonIconUrl(), callHundredImage);
        }
        if (summonSuccessView != null) {
            // The result view loads its own button images once the config is stored.
            summonSuccessView.loadButtonImages();
        }

    }


    /**
     * Does nothing for a null activity. The open animation pairs with the close animation in
     * finish.
     */
    public static void startIllusionBox(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, IllusionBoxActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.seedbean_activity_open, 0);
        }
    }

    /**
     * Updates the screen and writes the balance back into the shared WalletInfo, so onResume and
     * other readers of that wallet see the new value. If no wallet is loaded, only this screen
     * changes.
     */
    private void setGoldNum2(double goldNum) {
        this.goldNum = goldNum;
        numberFormat.setGroupingUsed(false);
        goldText.setText(numberFormat.format(this.goldNum));
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            walletInfo.setGoldNum(goldNum);
        }
    }
}
