/*
 * Full-screen egg-smashing screen for container-type boxes. It keeps a local key count and gold
 * balance, and opens eggs in batches of 1, 10 or 100, or through OpenBoxService's automatic mode.
 * Manual opens and bus results from the service follow the same pattern: the egg animation starts
 * at once, then after one second the prizes go to the PrizeCover overlay and the key count is
 * updated. Missing keys lead to a purchase dialog, and balance changes are written back into the
 * shared wallet info.
 */
package com.evdeza.star.avroom.treasurebox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evdeza.star.avroom.treasurebox.illusionbox.StarBoxConfigProvider;
import com.evdeza.star.base.BaseBindingActivity;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.service.OpenBoxService;
import com.evdeza.star.ui.anim.FrameAnimation;
import com.evdeza.star.ui.anim.FrameHelp;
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
import com.evladex.star.databinding.TreasureBoxBaseBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

@ContentLayout(R.layout.activity_treasure_box)
public class TreasureBoxActivity extends BaseBindingActivity<TreasureBoxBaseBinding> {
	private double goldBalance;
	private int keyCount;
	private ImageView eggView;
	/**
	 * Fallback price used by the buy dialog and the local balance deduction until getKeyInfo
	 * returns the server price.
	 */
	private int keyPrice = 20;
	/**
	 * Balances show two decimals, e.g. 12.5 shows as "12.50".
	 */
	private DecimalFormat goldFormat = new DecimalFormat("0.00");
	FrameAnimation eggAnimation;
	private Runnable resetEggRunnable = () -> ((TreasureBoxBaseBinding) mBinding).eggImage.setBackgroundResource(R.drawable.egg);
	/**
	 * The first run only builds the FrameAnimation; later runs replay it from frame 0.
	 */
	private Runnable playEggRunnable = () -> {
		if (eggAnimation == null) {
			eggAnimation = new FrameAnimation(((TreasureBoxBaseBinding) mBinding).eggImage, FrameHelp.goldEggGetResId(this), 100, false);
		} else {
			eggAnimation.play(0);
		}
	};

	public static void start(Context context) {
		if (context != null) context.startActivity(new Intent(context, TreasureBoxActivity.class));
	}

	@SuppressLint("CheckResult")
	@Override protected void init() {
		mBinding.setClick(this);
		eggView = ((TreasureBoxBaseBinding) mBinding).eggImage;
		// When the service is not running, the flag is forced to true; when it is running, the
		// service's current value is kept. The checkbox shows the inverse of the flag.
		OpenBoxService.openFlag = !OpenBoxService.running || OpenBoxService.openFlag;
		((TreasureBoxBaseBinding) mBinding).optionCheckBox.setChecked(!OpenBoxService.openFlag);
		((TreasureBoxBaseBinding) mBinding).optionCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			OpenBoxService.openFlag = !isChecked;
		});
		((TreasureBoxBaseBinding) mBinding).rbAuto.setChecked(OpenBoxService.running);
		((TreasureBoxBaseBinding) mBinding).openModeGroup.setOnCheckedChangeListener((group, checkedId) -> {
			// Leaving auto mode while the service runs stops it at once, so auto opening cannot
			// continue under a manual mode.
			if (checkedId != R.id.rb_auto && OpenBoxService.running) {
				OpenBoxService.stop(TreasureBoxActivity.this);
				((TreasureBoxBaseBinding) mBinding).openText.setText("点击砸蛋");
			}
		});
		// Key type 0 with the container id; the count and price from this call drive ensureKeys
		// and the buy dialog.
		ApiManage.getServiceInstance().getKeyInfo(SessionUtils.getUid(), 0,
				StarBoxConfigProvider.getContainerId()).compose(bindToLifecycle())
				.compose(RxHelper.singleMainResult(true)).doOnError(new ErrorConsumer()).subscribe(keyInfo -> {
			setKeyCount(keyInfo.getKeyNum());
			keyPrice = keyInfo.getKeyPrice();
		});
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_close:
		case R.id.layout_outside:
			finish();
			overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
			break;
		case R.id.iv_open:
			handleOpenButton();
			break;
		case R.id.stv_jackpot:
			BoxPrizeActivity.start(this, 0);
			break;
		case R.id.stv_recharge:
			ChargeActivity.start(this);
			break;
		case R.id.stv_buy:
			showBuyDialog();
			break;
		case R.id.stv_record:
			BoxPrizeRecordActivity.start(this, 0);
			overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
			break;
		}
	}

	@Override protected int setBgColor() {
		return R.color.black_transparent_50;
	}

	@Override protected boolean showGlobalNotice() {
		return false;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		observeEvents();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Auto opening and the prize animation stop, and queued egg runnables are removed, so
		// nothing touches views after destruction.
		OpenBoxService.stop(this);
		((TreasureBoxBaseBinding) mBinding).prizeCover.stop();
		eggView.removeCallbacks(playEggRunnable);
		eggView.removeCallbacks(resetEggRunnable);
	}

	@Override protected void onPause() {
		super.onPause();
		((TreasureBoxBaseBinding) mBinding).prizeCover.stop();
	}

	@Override protected void onResume() {
		super.onResume();
		WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
		// Re-reads the shared wallet balance, which may have changed on the charge screen, and
		// relabels the button from the service state.
		if (walletInfo != null) goldBalance = walletInfo.getGoldNum();
		((TreasureBoxBaseBinding) mBinding).goldText.setText(goldFormat.format(goldBalance));
		((TreasureBoxBaseBinding) mBinding).openText.setText(OpenBoxService.running ? "停止砸蛋" : "点击砸蛋");
		((TreasureBoxBaseBinding) mBinding).prizeCover.start();
	}

	private void handleOpenButton() {
		switch (((TreasureBoxBaseBinding) mBinding).openModeGroup.getCheckedRadioButtonId()) {
		case R.id.rb_open_once:
			openBoxes(1);
			break;
		case R.id.rb_open_ten:
			openBoxes(10);
			break;
		case R.id.rb_open_hundred:
			openBoxes(100);
			break;
		case R.id.rb_auto:
			if (OpenBoxService.running) {
				OpenBoxService.stop(this);
				((TreasureBoxBaseBinding) mBinding).openText.setText("点击砸蛋");
			} else {
				// Auto mode refuses to start with zero keys; with some keys, the service is
				// pointed at box type 0 before it starts.
				if (keyCount == 0) {
					ToastUtils.show("请先购买锤子");
				} else {
					// openBoxType 0 (this box's container) is set before every auto run.
					OpenBoxService.openBoxType = 0;
					OpenBoxService.start(this);
					((TreasureBoxBaseBinding) mBinding).openText.setText("停止砸蛋");
				}
			}
			break;
		}
	}

	@SuppressLint("CheckResult") private void openBoxes(int boxCount) {
		// ensureKeys returns true when it has shown a dialog instead, so no request is sent.
		if (ensureKeys(boxCount)) return;
		scheduleEggAnimation();
		ApiManage.getServiceInstance()
				.openBox(boxCount, !((TreasureBoxBaseBinding) mBinding).optionCheckBox.isChecked(), SessionUtils.getUid(),
						SessionUtils.getTicket(), 0, 0, StarBoxConfigProvider.getContainerId())
				.compose(bindToLifecycle())
				.delay(1L, TimeUnit.SECONDS)
				.compose(RxHelper.singleMainResult())
				.doOnError(new ErrorConsumer(true))
				.subscribe(openBoxResult -> {
					((TreasureBoxBaseBinding) mBinding).prizeCover.addPrizes(openBoxResult.getPrizeItemList());
					// The server's remaining count replaces the local one rather than subtracting
					// boxCount.
					setKeyCount(openBoxResult.getRemainKeyNum());
				});
	}

	// returns true when keys are missing and a purchase dialog was shown instead
	private boolean ensureKeys(int expectedBoxCount) {
		// With zero keys, the full buy dialog opens; with some keys but too few, only the gap is
		// offered. E.g. 3 keys for 10 eggs offers 7.
		if (keyCount == 0) {
			showBuyDialog();
			return true;
		}
		if (keyCount < expectedBoxCount) {
			KeyDeficiencyDialog keyDeficiencyDialog = new KeyDeficiencyDialog(this,
					expectedBoxCount - keyCount, 0);
			keyDeficiencyDialog.setOnBuyListener(keyInfo -> {
				setKeyCount(keyInfo.getKeyNum());
				setGoldBalance(keyInfo.getGoldNum());
				// After buying, openBoxes runs again with the same count; it passes ensureKeys
				// only if the new key count is at least that count.
				openBoxes(expectedBoxCount);
			}).show();
			return true;
		}
		return false;
	}

	private void scheduleEggAnimation() {
		// Pending runnables are removed first so repeated taps restart the timing: play at 100 ms
		// and reset to the still egg at 3000 ms.
		eggView.removeCallbacks(resetEggRunnable);
		eggView.removeCallbacks(playEggRunnable);
		eggView.postDelayed(playEggRunnable, 100);
		eggView.postDelayed(resetEggRunnable, 3000);
	}

	private void showBuyDialog() {
		try {
			// A dialog cannot be shown on a finishing activity.
			if (isFinishing()) return;
			BuyKeyDialog buyKeyDialog = new BuyKeyDialog(this, keyPrice, 0);
			buyKeyDialog.setOnBuyListener(keyInfo -> {
				int goldNum = keyInfo.getGoldNum();
				// an unchanged balance is reduced locally by the price of the newly bought keys
				if (keyInfo.getGoldNum() == goldBalance) {
					// E.g. balance 1000, 2 keys held, server reports 7 keys and gold still 1000:
					// 1000 - (7 - 2) × 20 = 900. The result is truncated to int.
					goldNum = (int) (goldBalance - (keyInfo.getKeyNum() - keyCount) * keyPrice);
				}
				setKeyCount(keyInfo.getKeyNum());
				setGoldBalance(goldNum);
			});
			buyKeyDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("CheckResult") private void observeEvents() {
		// Results posted by OpenBoxService start the egg animation on arrival and are applied one
		// second later on the main thread, matching manual opens.
		RxBus.get().toObservable(OpenBoxResult.class).compose(bindToLifecycle())
				.doOnNext((Consumer<OpenBoxResult>) openBoxResult -> scheduleEggAnimation())
				.delay(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(openBoxResult -> {
			((TreasureBoxBaseBinding) mBinding).prizeCover.addPrizes(openBoxResult.getPrizeItemList());
			setKeyCount(openBoxResult.getRemainKeyNum());
			// A count of zero resets the label, since auto opening has no keys left.
			if (openBoxResult.getRemainKeyNum() == 0) {
				((TreasureBoxBaseBinding) mBinding).openText.setText("点击砸蛋");
			}
		});
		IMNetEaseManager.get().getChatRoomEventObservable().compose(bindToLifecycle())
				.subscribe(roomEvent -> {
					// Event 2 closes this screen and event 55 carries a new wallet balance; other
					// events are ignored.
					switch (roomEvent.getEvent()) {
					case 2:
						finish();
						break;
					case 55:
						setGoldBalance(roomEvent.getWalletInfo().getGoldNum());
						break;
					}
				});
	}

	private void setKeyCount(int keyCount) {
		this.keyCount = keyCount;
		((TreasureBoxBaseBinding) mBinding).keyCountText.setText(keyCount + "");
	}

	private void setGoldBalance(double goldBalance) {
		// The new balance is also written into the shared wallet info, so onResume and other
		// readers of getCurrentWalletInfo see it.
		this.goldBalance = goldBalance;
		((TreasureBoxBaseBinding) mBinding).goldText.setText(goldFormat.format(this.goldBalance));
		WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
		if (walletInfo != null) walletInfo.setGoldNum(goldBalance);
	}
}
