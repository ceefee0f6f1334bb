/*
 * Screen for summoning stars with gold-bought keys. onCreate binds views, then asks the presenter
 * for the box config and the key count. Those replies fill in images, key count and key price. A
 * 1/10/100 button sets summonMode and calls summon. summon allows one open request at a time and
 * buys missing keys first through tryBuyKey, which calls summon again once the purchase succeeds.
 * Unless effects are closed, summon plays the collapse and summon animation, then opens the box
 * through the presenter. openBoxSuccess records the result in lastOpenResult and shows it at once
 * only when effects are closed. keyNum, goldNum, keyPrice and the two request disposables are
 * shared across these steps.
 */
package com.evdeza.star.avroom.treasurebox.starbox;

import android.app.Activity;
import android.content.Intent;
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
import com.evdeza.star.avroom.widget.StarSummonSuccessView;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.utils.ActivityUtils;
import com.evdeza.star.utils.SessionUtils;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.response.ResponseData;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.room.bean.KeyInfo;
import com.evdeza.xchat_core.room.bean.OpenBoxResult;
import com.evdeza.xchat_core.starbox.GoldStarBoxPresenter;
import com.evdeza.xchat_core.starbox.IGoldStarBoxView;
import com.evdeza.xchat_core.starbox.StarBoxConfigBean;
import com.evdeza.xchat_core.utils.net.BalanceNotEnoughExeption;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;

import java.text.NumberFormat;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * 金币星星->星盒界面代码
 */
@PresenterBinding(GoldStarBoxPresenter.class)
public class GoldStarBoxActivity extends BaseMvpActivity<IGoldStarBoxView, GoldStarBoxPresenter> implements IGoldStarBoxView, View.OnClickListener {

    /**
     * 大盒子背景
     */
    private ImageView bigBgView;
    /**
     * 静态星星背景
     */
    private ImageView staticStarView;
    /**
     * 充值金币布局
     */
    private LinearLayout goldLayout;
    /**
     * 钥匙控件
     */
    private LinearLayout keyLayout;
    /**
     * 钥匙数量
     */
    private TextView keyText;
    /**
     * Sent negated to openBox as the flag for prompting on a no-prize draw.
     */
    private CheckBox prizeNotShowBox;

    /**
     * 手动召唤星星1次
     */
    private ImageView starOneView;
    /**
     * 手动召唤星星10次
     */
    private ImageView starTenView;
    /**
     * 手动召唤星星100次
     */
    private ImageView starHundredView;
    /**
     * Non-null and not disposed while a key purchase is in flight. tryBuyKey checks it to avoid
     * starting a second purchase, and onDestroy disposes it.
     */
    private Disposable buyKeyDisposable;
    /**
     * 一次的文字
     */
    private TextView starOnceText;
    /**
     * svga星星视图
     */
    SVGAImageView summonSvgaView;

    /**
     * Result panel. summon hides it, and openBoxSuccess shows it only when effects are closed.
     */
    StarSummonSuccessView summonSuccessView;
    /**
     * 静态星星布局
     */
    private FrameLayout staticStarLayout;
    /**
     * 关闭特效
     */
    CheckBox closeEffectBox;
    private FrameLayout bgContentLayout;
    LinearLayout bottomContent;
    /**
     * Local copy of wallet gold, refreshed in onResume and in updateGoldNum.
     */
    private double goldNum;

    private int keyNum;
    private LinearLayout showStarKeyLayout;
    private RelativeLayout prizeRecordLayout;
    /**
     * Price per key used by the buy dialog and its gold deduction. Stays 20 until
     * requestKeySuccess supplies the server price.
     */
    private int keyPrice = 20;

    /**
     * openBox请求任务
     */
    private Disposable openBoxDisposable;
    /**
     * 抽奖结果
     */
    OpenBoxResult lastOpenResult;

    /**
     * Grouping is switched off before every format call, so 12345 shows as "12345" rather than
     * "12,345".
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * 1, 2 or 3 for the one, ten or hundred button. Passed to showResult with the result.
     */
    int summonMode = 1;
    /**
     * Last count asked for, stored even when summon returns early.
     */
    int pendingSummonCount = 1;
    /**
     * Set to twice the bottom row's height when that row is collapsed, e.g. 150 px gives 300.
     */
    int animDistance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_star_box);
        // initView must run first because initData attaches callbacks to views it finds.
        initView();
        initData();
    }

    @Override
    protected int setBgColor() {
        return 0;
    }

    @Override
    protected boolean showBoxNotice() {
        return true;
    }

    /**
     * Both requests are asynchronous; their results arrive in requestConfigSuccess and
     * requestKeySuccess.
     */
    private void initData() {
        //初始化动画回调
        summonSvgaView.setCallback(new SummonFinishedListener(this));
        //初始化抽到奖励界面回调
        summonSuccessView.setSummonSuccessClick(new SummonViewCallback(this));
        //请求配置
        getMvpPresenter().requestConfig();
        //请求钥匙数量
        getMvpPresenter().requestKey(SessionUtils.getUid(), StarBoxHelper.getSourceId());
    }

    /**
     * goldText, declared near the end of the class, is also bound here.
     */
    private void initView() {
        //大盒子背景图片
        bigBgView = findViewById(R.id.iv_big_bg);
        //静态星星背景
        staticStarView = findViewById(R.id.iv_static_star);
        //充值金币布局
        goldLayout = findViewById(R.id.ll_gold);
        //金币数量
        goldText = findViewById(R.id.tv_gold);
        //充值钥匙布局
        keyLayout = findViewById(R.id.ll_key);
        //钥匙数量
        keyText = findViewById(R.id.tv_key);
        //整体一排召唤的内容布局
        bottomContent = findViewById(R.id.ll_bottom_content);
        //手动召唤星星1次
        starOneView = findViewById(R.id.iv_call_star_one);
        //手动召唤星星10次
        starTenView = findViewById(R.id.iv_call_star_ten);
        //手动召唤星星100次
        starHundredView = findViewById(R.id.iv_call_star_hundred);
        //不中奖不提示
        prizeNotShowBox = findViewById(R.id.cb_prize_not_show);
        closeEffectBox = findViewById(R.id.cb_close_effect);
        bgContentLayout = findViewById(R.id.fl_bg_content);
        starOnceText = findViewById(R.id.tv_star_once);
        staticStarLayout = findViewById(R.id.ll_static_star);
        showStarKeyLayout = findViewById(R.id.ll_show_star_key);
        prizeRecordLayout = findViewById(R.id.rl_prize_record);
        summonSvgaView = findViewById(R.id.start_summon_svga);
        summonSuccessView = findViewById(R.id.summon_success_view);
        keyLayout.setOnClickListener(this);
        goldLayout.setOnClickListener(this);
        starOnceText.setOnClickListener(this);
        starOneView.setOnClickListener(this);
        starTenView.setOnClickListener(this);
        starHundredView.setOnClickListener(this);
        // Tapping outside the box closes the screen just like the close icon.
        findViewById(R.id.outside).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        findViewById(R.id.tv_gift_pool).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the close animation only; the enter animation is set in start.
        overridePendingTransition(0, R.anim.seedbean_activity_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.outside:
            case R.id.iv_close: {
                finish();
                break;
            }
            case R.id.iv_call_star_one:
            case R.id.tv_star_once:
                // The mode is set before summon so openBoxSuccess can pass it along with the
                // result.
                summonMode = 1;
                summon(StarBoxHelper.getOneCount());
                break;
            case R.id.iv_call_star_ten:
                summonMode = 2;
                summon(StarBoxHelper.getTenCount());
                break;
            case R.id.iv_call_star_hundred:
                summonMode = 3;
                summon(StarBoxHelper.getHundredCount());
                break;
            case R.id.ll_key: {
                //充值钥匙
                showBuyKeyDialog();
                break;
            }
            case R.id.ll_gold: {
                //去充值金币
                ChargeActivity.start(this);
                break;
            }

            case R.id.tv_gift_pool:
                //奖池
                BoxPrizeActivity.start(this, 1);
                break;
            case R.id.tv_record:
                //抽奖记录
                BoxPrizeRecordActivity.start(this, 1);
                // This case has no break and falls into default, which only breaks.
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
            default: {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending purchase and open-box results from reaching views of a destroyed
        // screen.
        if (buyKeyDisposable != null) {
            buyKeyDisposable.dispose();
        }
        if (openBoxDisposable != null) {
            openBoxDisposable.dispose();
        }
        if (summonSvgaView != null) {
            // Stops the summon SVGA so it does not keep running after destroy.
            summonSvgaView.stopAnimation(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads wallet gold on every resume, e.g. after returning from ChargeActivity.
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (null != walletInfo) {
            goldNum = walletInfo.getGoldNum();
            numberFormat.setGroupingUsed(false);
            goldText.setText(numberFormat.format(goldNum));
        }
    }

    /**
     * 抽奖成功
     *
     * @param openBoxResult 抽奖结果
     */
    @Override
    public void openBoxSuccess(OpenBoxResult openBoxResult) {
        //终止运行
        if (ActivityUtils.isDestroyed(this)) return;
        // The server's remaining key count replaces the local one before anything is shown.
        setKeyNum(openBoxResult.getRemainKeyNum());
        lastOpenResult = openBoxResult;
        // With effects on, nothing is shown here. lastOpenResult is kept for the callbacks set in
        // initData, which hold this activity.
        if (closeEffectBox.isChecked()) {
            hideProgressDialog();
            hideStarViews();
            bottomContent.setVisibility(View.INVISIBLE);
            summonSuccessView.setVisibility(View.VISIBLE);
            summonSuccessView.showResult(lastOpenResult, closeEffectBox.isChecked(),summonMode);
        }
    }

    /**
     * 请求配置
     *
     * @param starBoxConfigBean 星星宫殿配置
     */
    @Override
    public void requestConfigSuccess(StarBoxConfigBean starBoxConfigBean) {
        // Leaves when mContext is destroyed; otherwise this activity is checked again before the
        // config is stored and images are loaded.
        if (ActivityUtils.isDestroyed(mContext)) return;
        if (!ActivityUtils.isDestroyed(this)) {
            //保存配置信息
            StarBoxHelper.setConfig(starBoxConfigBean);
            applyConfig();
        } else {
            Logger.i("You cannot start a load for a destroyed activity com.bumptech.glide.c.n.b activity已销毁");
        }
    }

    @Override
    public void requestConfigFaile(int code, String msg) {

    }

    /**
     * 请求钥匙数量成功
     */
    @Override
    public void requestKeySuccess(KeyInfo keyInfo) {
        if (ActivityUtils.isDestroyed(mContext)) return;
        setKeyNum(keyInfo.getKeyNum());
        // The server price replaces the default 20 used for buying keys.
        keyPrice = keyInfo.getKeyPrice();
    }

    private void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
        //更新ui钥匙数量
        keyText.setText(String.valueOf(this.keyNum));
    }

    /**
     * 购买钥匙
     *
     * @param count 抽奖次数
     */
    private boolean tryBuyKey(int count) {
        // Returns true when it has taken over the request, so summon stops. That happens when a
        // purchase or an open is already running, or when a purchase has just started. Returns
        // false only when enough keys are held. Example: with 3 keys and a count of 10, it buys 7
        // keys, and on success calls summon(10) again, which now passes this check.
        if (keyNum < count) {
            //已经在买钥匙
            if (buyKeyDisposable != null && !buyKeyDisposable.isDisposed()) {
                Logger.e("already start call star buy key 已经在买钥匙了");
                // A purchase is already pending, so returning true keeps summon from going on
                // without keys.
                return true;
            }

            //已经在抽了
            if (openBoxDisposable != null && !openBoxDisposable.isDisposed()) {
                Logger.e("already start call star buy key 已经在买钥匙了");
                return true;
            }

            // Buys only the shortfall, never the full count.
            int keys = count - keyNum;
            //初始化买钥匙请求
            buyKeyDisposable = ApiManage.getServiceInstance().buyKey(keys,//购买钥匙数量
                    SessionUtils.getUid(),//用户id
                    1,//钥匙类型
                    StarBoxHelper.getSourceId()//玩法来源
            ).compose(RxHelper.singleMainResult(false)).doOnError((Consumer<Throwable>) thr -> {
                // An HTTP error carries the server's own code and message in its body.
                if (thr instanceof HttpException) {
                    //解析错误信息
                    handleBuyKeyError(thr);
                } else {
                    if (thr instanceof BalanceNotEnoughExeption) {
                        // A shortage of balance is announced as the "noBanlance" event on RxBus
                        // rather than as a toast.
                        RxBus.getInstance().post("noBanlance");
                    } else {
                        //网络出现了错误
                        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), "网络错误,请稍后再试...");
                    }
                }
            }).subscribe(keyInfo -> {
                //购买钥匙成功
                setKeyNum(keyInfo.getKeyNum());
                //更新钱包数量到ui
                updateGoldNum(keyInfo.getGoldNum());
                // Re-entering summon with the same count reruns all checks, now with the purchased
                // keys.
                summon(count);
            });
            return true;
        }
        return false;
    }

    /**
     * 抽取星星
     *
     * @param count 抽取次数
     */
    final void summon(int count) {
        // Stored before the guards, so it holds the count even when this call returns early.
        pendingSummonCount = count;
        //已经在抽星星了
        if (openBoxDisposable != null && !openBoxDisposable.isDisposed()) {
            Logger.e("already start call star  已经开始砸星星了");
            return;
        }

        // When keys were short, tryBuyKey calls summon again later, so this call stops here.
        if (tryBuyKey(count)) return;

        if (summonSuccessView.getVisibility() == View.VISIBLE) {
            summonSuccessView.setVisibility(View.GONE);
        }

        //播放抽奖动画
        if (!closeEffectBox.isChecked()) {
            // Moving the row by twice its height takes it fully out of view before the SVGA plays.
            animDistance = bottomContent.getHeight() * 2;
            StarBoxAnimator.getInstance().collapseView(bottomContent, animDistance);
            summonSvgaView.setVisibility(View.VISIBLE);
            hideStarViews();
            StarBoxAnimator.getInstance().playSummonSvga(summonSvgaView);
        }

        //开始抽奖
        openBoxDisposable = getMvpPresenter().openBox(count,//抽奖次数
                !prizeNotShowBox.isChecked(),//不中奖是否提示
                SessionUtils.getUid(),//用户id
                SessionUtils.getRoomId(),//房间id
                closeEffectBox.isChecked(),//是否关闭特效
                StarBoxHelper.getSourceId());//玩法来源
    }

    /**
     * INVISIBLE keeps the layout space, so showStarViews restores the screen without reflow.
     */
    private void hideStarViews() {
        staticStarLayout.setVisibility(View.INVISIBLE);
        goldLayout.setVisibility(View.INVISIBLE);
        keyLayout.setVisibility(View.INVISIBLE);
        showStarKeyLayout.setVisibility(View.INVISIBLE);
        prizeRecordLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Package-visible counterpart of hideStarViews that restores the same five views.
     */
    final void showStarViews() {
        staticStarLayout.setVisibility(View.VISIBLE);
        goldLayout.setVisibility(View.VISIBLE);
        keyLayout.setVisibility(View.VISIBLE);
        showStarKeyLayout.setVisibility(View.VISIBLE);
        prizeRecordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 充值钥匙
     */
    private void showBuyKeyDialog() {
        try {
            // No dialog is shown once the activity is finishing.
            if (isFinishing()) return;
            BuyKeyDialog buyKeyDialog = new BuyKeyDialog(this, keyPrice, 1);
            buyKeyDialog.setOnBuyListener(keyInfo -> {
                int goldNum = keyInfo.getGoldNum();
                // If the reported gold equals the local value, the cost is deducted locally. For
                // example, gold 500, 2 keys before, 5 after and price 20 give (5-2)*20 = 60, so
                // gold becomes 440.
                if (goldNum == this.goldNum) {
                    //金币未变化时按购买的钥匙数和单价扣减
                    double currentGold = (keyInfo.getKeyNum() - this.keyNum) * keyPrice;
                    goldNum = (int) (this.goldNum - currentGold);
                }
                setKeyNum(keyInfo.getKeyNum());
                updateGoldNum(goldNum);
            }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 应用星盒配置
     */
    private void applyConfig() {
        // Each image loads only when its URL is non-empty, so the layout's default image stays
        // otherwise.
        if (!TextUtils.isEmpty(StarBoxHelper.getStarBoxBgUrl())) {
            ImageLoader.loadImageFitCenter(StarBoxHelper.getStarBoxBgUrl(), bigBgView);
        }

        //加载静态星星
        if (!TextUtils.isEmpty(StarBoxHelper.getStaticStarUrl())) {
            ImageLoader.loadImage(StarBoxHelper.getStaticStarUrl(), staticStarView);
        }

        //召唤一次的图标
        if (!TextUtils.isEmpty(StarBoxHelper.getSummonOneIconUrl())) {
            ImageLoader.loadImage(StarBoxHelper.getSummonOneIconUrl(), starOneView);
        }

        //召唤10次的图标
        if (!TextUtils.isEmpty(StarBoxHelper.getSummonTenIconUrl())) {
            ImageLoader.loadImage(StarBoxHelper.getSummonTenIconUrl(), starTenView);
        }

        //召唤100次的图标
        if (!TextUtils.isEmpty(StarBoxHelper.getSummonHundredIconUrl())) {
            ImageLoader.loadImage(StarBoxHelper.getSummonHundredIconUrl(), starHundredView);
        }


        if (summonSuccessView != null) {
            // Result-panel button images are loaded only after the config has been stored.
            summonSuccessView.loadButtonImages();
        }
    }


    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, GoldStarBoxActivity.class);
            activity.startActivity(intent);
            // Opens with the enter animation that matches the close animation in finish.
            activity.overridePendingTransition(R.anim.seedbean_activity_open, 0);
        }
    }

    /**
     * Reads the HTTP error body and parses it into ResponseData. A balance-shortage code posts the
     * "noBanlance" event; any other code shows the server message, or a network-error text when
     * that message is empty. Declared to throw because reading the body can fail.
     */
    private void handleBuyKeyError(Throwable e) throws Exception {
        //类型转换
        HttpException httpException = (HttpException) e;
        //处理后台错误
        ResponseBody body = httpException.response().errorBody();
        ResponseData data = new ResponseData(body.bytes());
        if (data.getResult().getCode() == BalanceNotEnoughExeption.CODE) {
            RxBus.getInstance().post("noBanlance");
        } else {
            String errorMessage = data.getResult().getMessage();
            ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), TextUtils.isEmpty(errorMessage) ? "网络错误,请稍后再试..." : errorMessage);
        }
    }

    /**
     * 文本金币数量
     */
    private TextView goldText;

    /**
     * Also writes the new value into the cached wallet, so the next onResume reads the same
     * figure.
     */
    private void updateGoldNum(double goldNum) {
        this.goldNum = goldNum;
        numberFormat.setGroupingUsed(false);
        goldText.setText(numberFormat.format(this.goldNum));
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) walletInfo.setGoldNum(goldNum);
    }
}
