/*
 * Full-screen screen for opening the diamond box (box type 1) by smashing an egg. It keeps the key
 * count and gold balance locally, fetches the key count and key price in init, and opens 1, 10 or
 * 100 boxes per tap, or toggles OpenBoxService for automatic opening. Manual opens and results
 * posted on RxBus follow the same path: the egg animation starts at once, and after one second the
 * prizes are added to prizeView and the key count is replaced by the remaining count in the
 * result. Gold changes are written back to the shared WalletInfo, which onResume reads again.
 */
package com.evdeza.star.avroom.treasurebox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evdeza.star.avroom.treasurebox.starbox.StarBoxHelper;
import com.evdeza.star.base.BaseBindingActivity;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.service.OpenBoxService;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.utils.SessionUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.room.bean.OpenBoxResult;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;
import com.evladex.star.databinding.ActivityDiamondBoxBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

/**
 * 开钻石宝箱Activity
 */
@ContentLayout(R.layout.activity_diamond_box)
public class DiamondBoxActivity extends BaseBindingActivity<ActivityDiamondBoxBinding> {

    /**
     * Refers to the same view as mBinding.ivEgg; it posts and removes the egg runnables.
     */
    private ImageView eggImage;
    /**
     * Held as a double so it can be shown with two decimals through goldFormat.
     */
    private double goldBalance;
    private int keyCount;
    /**
     * Used as the price until getKeyInfo returns the real one.
     */
    private int keyPrice = 20;
    private AnimationDrawable eggAnimation;
    private DecimalFormat goldFormat = new DecimalFormat("0.00");

    /**
     * 钥匙不足时弹出购买对话框，返回 true 表示本次不直接开箱
     */
    private boolean ensureKeys(int openCount) {
        // Example: with keyCount 3 and openCount 10, KeyDeficiencyDialog asks for the shortfall of
        // 7. After that purchase the counts are updated and openBox2(10) is retried, which checks
        // the keys again.
        if (keyCount == 0) {
            showBuyKeyDialog();
            return true;
        } else if (keyCount < openCount) {
            new KeyDeficiencyDialog(this, openCount - keyCount, 1)
                    .setOnBuyListener(walletInfo -> {
                        setKeyCount(walletInfo.getKeyNum());
                        setGoldBalance(walletInfo.getGoldNum());
                        openBox2(openCount);
                    })
                    .show();
            return true;
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void openBox2(int openCount) {
        // The key check runs first, so no animation or request starts when keys are short.
        if (ensureKeys(openCount)) {
            return;
        }
        startEggAnimation();
        ApiManage.getServiceInstance()
                .openBox(openCount,
                        !mBinding.cbOption.isChecked(),
                        SessionUtils.getUid(),
                        SessionUtils.getTicket(),
                        1,
                        0,
                        StarBoxHelper.getBoxType())
                .compose(bindToLifecycle())
                .delay(1, TimeUnit.SECONDS)
                .compose(RxHelper.singleMainResult())
                .doOnError(new ErrorConsumer(true))
                .subscribe(openBoxResult -> {
                    mBinding.prizeView.addPrizes(openBoxResult.getPrizeItemList());
                    setKeyCount(openBoxResult.getRemainKeyNum());
                });

    }

    /**
     * Restores the still first frame; it is posted 3 seconds after each animation start.
     */
    private Runnable resetEggRunnable = () -> mBinding.ivEgg.setImageResource(R.drawable
            .diamond_egg_1);

    private Runnable eggAnimationRunnable = () -> {
        // The drawable is loaded once and reused. Stopping it first makes start() replay from the
        // first frame, since AnimationDrawable ignores start() while it is running.
        if (eggAnimation == null) {
            eggAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable
                    .anim_diamond_egg);
        } else {
            eggAnimation.stop();
        }
        mBinding.ivEgg.setImageDrawable(eggAnimation);
        eggAnimation.start();
    };

    private void startEggAnimation() {
        // Pending runnables are removed first, so rapid opens restart the 100 ms / 3000 ms
        // schedule instead of stacking it, and the reset fires only 3 s after the last start.
        eggImage.removeCallbacks(resetEggRunnable);
        eggImage.removeCallbacks(eggAnimationRunnable);
        eggImage.postDelayed(eggAnimationRunnable, 100);
        eggImage.postDelayed(resetEggRunnable, 3000);
    }

    private void handleOpenClick() {
        switch (mBinding.rgOpenMode.getCheckedRadioButtonId()) {
            case R.id.rb_open_once:
                openBox2(1);
                break;
            case R.id.rb_open_ten:
                openBox2(10);
                break;
            case R.id.rb_open_hundred:
                openBox2(100);
                break;
            case R.id.rb_auto:
                // The auto option toggles the service: a second tap stops it, and starting it
                // needs at least one key and sets openBoxType to 1 before start.
                if (OpenBoxService.running) {
                    OpenBoxService.stop(this);
                    mBinding.tvOpenState.setText("点击砸蛋");
                } else {
                    if (keyCount == 0) {
                        ToastUtils.showToast("请先购买锤子");
                    } else {
                        OpenBoxService.openBoxType = 1;
                        OpenBoxService.start(DiamondBoxActivity.this);
                        mBinding.tvOpenState.setText("停止砸蛋");
                    }
                }
                break;
            default:
                break;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DiamondBoxActivity.class));
    }

    @SuppressLint("CheckResult")
    @Override
    protected void init() {
        mBinding.setActivity(this);
        eggImage = mBinding.ivEgg;

        // When the service is not running the flag is reset to true; while it runs, the earlier
        // choice is kept. The checkbox always shows the inverse of the flag.
        OpenBoxService.openFlag = !OpenBoxService.running || OpenBoxService.openFlag;
        mBinding.cbOption.setChecked(!OpenBoxService.openFlag);
        mBinding.cbOption.setOnCheckedChangeListener((compoundButton, isChecked) -> OpenBoxService
                .openFlag = !isChecked);
        mBinding.rbAuto.setChecked(OpenBoxService.running);
        // Choosing any mode other than auto stops a running automatic service.
        mBinding.rgOpenMode.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != R.id.rb_auto && OpenBoxService.running) {
                OpenBoxService.stop(DiamondBoxActivity.this);
                mBinding.tvOpenState.setText("点击砸蛋");
            }
        });

        ApiManage.getServiceInstance()
                .getKeyInfo(SessionUtils.getUid(), 1, StarBoxHelper.getBoxType())
                .compose(bindToLifecycle())
                .compose(RxHelper.singleMainResult(true))
                .doOnError(new ErrorConsumer())
                .subscribe(keyInfo -> {
                    setKeyCount(keyInfo.getKeyNum());
                    // The server's key price replaces the default, so later buy dialogs use it.
                    keyPrice = keyInfo.getKeyPrice();
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
    }

    private void showBuyKeyDialog() {
        BuyKeyDialog buyDialog = new BuyKeyDialog(DiamondBoxActivity.this, keyPrice,
                1);
        buyDialog.setOnBuyListener(walletInfo -> {
            int goldNum = walletInfo.getGoldNum();
            // 返回的金币未扣除时按购买数量自行扣除
            if (goldNum == goldBalance) {
                // The bought count is computed from keyCount before setKeyCount replaces it.
                // Example: with balance 2000, price 20, keyCount 5 and a returned keyNum of 55,
                // the result is 2000 - 20 * 50 = 1000.
                goldNum = (int) (goldBalance - keyPrice * (walletInfo.getKeyNum() - keyCount));
            }
            setKeyCount(walletInfo.getKeyNum());
            setGoldBalance(goldNum);
        });
        buyDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_close:case R.id.layout_outside:
                finish();
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            case R.id.stv_recharge:
                ChargeActivity.start(this);
                break;
            case R.id.stv_buy:
                showBuyKeyDialog();
                break;
            case R.id.stv_jackpot:
                BoxPrizeActivity.start(this, 1);
                break;
            case R.id.stv_record:
                BoxPrizeRecordActivity.start(this, 1);
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            case R.id.iv_open:
                handleOpenClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    @Override
    protected int setBgColor() {
        return R.color.black_transparent_50;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so these calls
        // run before super.onCreate; the layout is then stretched to fill the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        subscribeEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen stops automatic opening and removes pending egg runnables so they do
        // not run against a destroyed view.
        OpenBoxService.stop(this);
        mBinding.prizeView.stop();
        eggImage.removeCallbacks(eggAnimationRunnable);
        eggImage.removeCallbacks(resetEggRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with prizeView.start() in onResume, so the prize view only runs while the screen
        // is in front.
        mBinding.prizeView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 同步金币余额
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            goldBalance = walletInfo.getGoldNum();
        }
        mBinding.tvGold.setText(goldFormat.format(goldBalance));
        mBinding.tvOpenState.setText((OpenBoxService.running) ? "停止砸蛋" : "点击砸蛋");
        mBinding.prizeView.start();
    }

    private void setKeyCount(int keyCount) {
        this.keyCount = keyCount;
        mBinding.tvKeyNum.setText("" + this.keyCount);
    }

    private void setGoldBalance(double balance) {
        this.goldBalance = balance;
        mBinding.tvGold.setText(goldFormat.format(goldBalance));
        // Writing into the shared WalletInfo lets onResume and other readers see the same balance.
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            walletInfo.setGoldNum(balance);
        }
    }

    @SuppressLint("CheckResult")
    private void subscribeEvents() {
        RxBus.get().toObservable(OpenBoxResult.class)
                .compose(bindToLifecycle())
                .doOnNext((Consumer<OpenBoxResult>) openBoxResult -> startEggAnimation())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(openBoxResult -> {
                    mBinding.prizeView.addPrizes(openBoxResult.getPrizeItemList());
                    setKeyCount(openBoxResult.getRemainKeyNum());

                    // With no keys left, the button label returns to its idle text.
                    if (openBoxResult.getRemainKeyNum() == 0) {
                        mBinding.tvOpenState.setText("点击砸蛋");
                    }
                });
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .subscribe(roomEvent -> {
                    // Event code 55 updates the gold from the event's wallet info, code 2 closes
                    // the screen, and all other codes are ignored.
                    switch (roomEvent.getEvent()) {
                        case 55:
                            setGoldBalance(roomEvent.getWalletInfo().getGoldNum());
                            break;
                        case 2:
                            finish();
                            break;
                    }
                });
    }
}
