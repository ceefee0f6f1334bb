/*
 * Decoration store screen for one target user, showing that user's avatar and current headwear
 * above two pager tabs, headwear first and cars second. It holds the item last picked on each tab.
 * The tab fragments push picks in through showHeadwear and showCarPrice, which fill the price bar
 * and set isBuying. The buy and send buttons then open a confirm dialog whose BuyConfirmListener
 * calls back into buyHeadwear, buyCar or the gift request. The car preview panel from showCarPanel
 * has its own buy button that calls buyCar directly, without that dialog.
 */
package com.evdeza.star.decoration.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Toast;

import com.evdeza.star.adapter.TabPagerAdapter;
import com.evdeza.star.base.BaseBindingActivity;
import com.evdeza.star.shop.HeadWearGiftSender;
import com.evdeza.star.car.CarActivity;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.utils.net.BalanceNotEnoughExeption;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.car.CarModel;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGAParser;
import com.evladex.star.R;
import com.evladex.star.databinding.DecorationStoreBinding;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@ContentLayout(R.layout.activity_decoration_store)
public class DecorationStoreActivity extends BaseBindingActivity<DecorationStoreBinding> {

    /**
     * Target user's id from the intent, 0 when absent. It is package-private because
     * BuyConfirmListener sends gifts to it.
     */
    long userId;

    /**
     * Cached profile of the target user. When it is null, isSelf stays false and showBuyConfirm
     * never opens a dialog.
     */
    private UserInfo targetUser;

    private HeadWearShopFragment headwearFragment;

    private CarShopFragment carFragment;

    /**
     * Starting tab index from the intent: 0 is headwear and 1 is cars, matching the fragment order
     * built in init.
     */
    private int position;
    private HeadWearGiftSender headwearApi;

    /**
     * Last headwear and car picked through showHeadwear and showCarPrice. BuyConfirmListener reads
     * them, they are passed on to SelectFriendActivity, and either may be null before any pick.
     */
    HeadWearInfo selectedHeadwear;
    CarInfo selectedCar;

    private SVGAParser svgaPlayer;
    private boolean isSelf;

    /**
     * True while the car tab is active; it chooses which selection the buy and send buttons act
     * on.
     */
    boolean isCarMode;
    /**
     * True when the price bar offers a first purchase and false when it offers a renewal. It only
     * changes the wording of buy confirm messages.
     */
    private boolean isBuying;


    // Confirm dialog types: buy or send, headwear or car
    private final int buyHeadwearType = 1;
    private final int buyCarType = 2;
    private final int sendHeadwearType = 3;
    private final int sendCarType = 4;

    /**
     * Stops the preview animation and clears its drawable so no frame of the previous car stays
     * attached, then hides the panel.
     */
    private void hideCarPanel() {
        if (mBinding.layoutCarPreview != null) {
            mBinding.svgaCar.stopAnimation(true);
            mBinding.svgaCar.setImageDrawable(null);
            mBinding.layoutCarPreview.setVisibility(View.GONE);
        }
    }

    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, DecorationStoreActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        userId = getIntent().getLongExtra("userId", 0);
        // An absent position defaults to 0, the headwear tab; only startWithPosition supplies one.
        position = getIntent().getIntExtra("position", 0);
        mBinding.setClick(this);
        headwearApi= new HeadWearGiftSender();
        svgaPlayer = new SVGAParser(this);

        List<Fragment> fragments = new ArrayList<>();
        // The list order fixes the tab indices, headwear at 0 and cars at 1, matching the titles
        // below.
        headwearFragment = HeadWearShopFragment.newInstance(position, userId + "");
        carFragment = CarShopFragment.newInstance(position);
        fragments.add(headwearFragment);
        fragments.add(carFragment);
        String[] titles = new String[]{"头饰", "座驾"};
        mBinding.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
        mBinding.viewPager.addOnPageChangeListener(new PageChangeListener(this));
        mBinding.viewPager.setCurrentItem(position);
        // The profile comes from the user core's cache and can be null, in which case the header
        // is left unfilled.
        targetUser = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(userId, true);
        if (targetUser != null) {
            // isSelf compares the target with the logged-in uid and is bound into the layout.
            isSelf = targetUser.getUid() == CoreManager2.getCore(IAuthCore.class).getCurrentUid();
            mBinding.setIsSelf(isSelf);
            ImageLoadUtils.loadImage(this, targetUser.getAvatar(), mBinding.ivAvatar);
            ImageLoadUtils.loadImageWithBlurTransformation(this, targetUser.getAvatar(), mBinding.ivAvatarBlur);
            // Headwear the user wears takes precedence. The noble headwear is only a fallback when
            // that headwear is missing or has no picture.
            if (targetUser.getUserHeadwear() != null && !TextUtils.isEmpty(targetUser.getUserHeadwear().getPic())) {
                NobleUtil.loadHeadWear(targetUser.getUserHeadwear().getPic(), mBinding.ivHeadwear);
            } else {
                if (targetUser.getNobleInfo() != null && !TextUtils.isEmpty(targetUser.getNobleInfo().getHeadWear())) {
                    NobleUtil.loadResource(targetUser.getNobleInfo().getHeadWear(), mBinding.ivHeadwear);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open car preview and only leaves the screen when no preview is
        // showing.
        if (mBinding.layoutCarPreview.getVisibility() == View.VISIBLE) {
            hideCarPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_edit:
                startActivity(new Intent(this, CarActivity.class));
                break;
            case R.id.tv_go_send:
                SelectFriendActivity.start(this, isCarMode, selectedCar, selectedHeadwear);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                // Send and buy act on the selection for the current mode. With nothing selected
                // for that mode, the tap does nothing.
                if (isCarMode && selectedCar != null) {
                    showBuyConfirm(sendCarType);
                } else if (!isCarMode && selectedHeadwear != null) {
                    showBuyConfirm(sendHeadwearType);
                }
                break;
            case R.id.tv_buy:
                if (isCarMode && selectedCar != null) {
                    showBuyConfirm(buyCarType);
                } else if (!isCarMode && selectedHeadwear != null) {
                    showBuyConfirm(buyHeadwearType);
                }
                break;
            default:
                break;
        }
    }

    private void showBuyConfirm(int type) {
        // The send messages embed the target's nick, so no dialog opens without a profile; this
        // check applies to the buy types too.
        if(targetUser==null){
            return;
        }
        SpannableString message = buildConfirmMessage(type);
        getDialogManager().showOkCancelWithTitleDialog("购买提示", message, "确定", "取消", new BuyConfirmListener(this, type));
    }

    @NonNull
    private SpannableString buildConfirmMessage(int type) {
        String content = "";
        // Only the buy types use this prefix; isBuying picks purchase wording, otherwise renewal
        // wording.
        String message1 = isBuying ? "您将购买“" : "您将续费“";

        // Types 1 and 2 describe the current user's own purchase, and types 3 and 4 name the
        // target user. Any other type leaves the text empty.
        if (type == buyHeadwearType) {
            content = message1 + selectedHeadwear.getName() + "”\n有效期" + selectedHeadwear.getDays() + "天";
        } else if (type == buyCarType) {
            content = message1 + selectedCar.getName() + "”\n有效期" + selectedCar.getDays() + "天";
        } else if (type == sendHeadwearType) {
            content = "您将赠送" + targetUser.getNick() + "“" + selectedHeadwear.getName() + "”\n有效期" + selectedHeadwear.getDays() + "天";
        } else if (type == sendCarType) {
            content = "您将赠送" + targetUser.getNick() + "“" + selectedCar.getName() + "”\n有效期" + selectedCar.getDays() + "天";
        }
        SpannableString spannableString = new SpannableString(content);
        if(type==sendCarType||type==sendHeadwearType){
            RelativeSizeSpan bigSpan = new RelativeSizeSpan(1.2f);
            ForegroundColorSpan thFor = new ForegroundColorSpan(Color.parseColor("#333333"));
            // The nick starts at index 4 because the fixed send prefix is four characters. For
            // nick "Amy", the span covers 4 to 7, enlarged 1.2 times and drawn in dark grey.
            spannableString.setSpan(bigSpan, 4, 4 + targetUser.getNick().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(thFor, 4, 4 + targetUser.getNick().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * Buys the selected headwear. On success it shows the success dialog and marks the item in the
     * headwear list. It also flips the price bar to the renewal price and style, so the next
     * confirm reads as a renewal.
     */
    final void buyHeadwear() {
        headwearApi.buyHeadWear(selectedHeadwear.getHeadwearId() + "", "1").compose(bindToLifecycle()).subscribe(aBoolean -> {
            getDialogManager().showBuyCarSucDialog("购买成功");
            if (headwearFragment != null && headwearFragment.getAdapter() != null) {
                headwearFragment.getAdapter().updateHeadWearStatus(selectedHeadwear);
            }
            mBinding.tvPrice.setText(selectedHeadwear.getRenewPrice() + "金币/" + selectedHeadwear.getDays() + "天");
            isBuying = false;
            mBinding.tvBuy.setText("续费");
            mBinding.layoutPrice.setBackgroundResource(R.drawable.shape_stroke_ff723e_left_20dp);
            mBinding.tvBuy.setBackgroundResource(R.drawable.shape_ff723e_right_20dp);
        });
    }

    /**
     * position chooses the opening tab. Passing 1 opens the car tab and makes CarShopFragment
     * re-run its visible-tab logic after the first load.
     */
    public static void startWithPosition(Context context, long userId, int position) {
        Intent intent = new Intent(context, DecorationStoreActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Buys the given car through CarModel behind a progress dialog, which is dismissed first in
     * every outcome.
     */
    void buyCar(CarInfo car) {

        getDialogManager().showProgressDialog(this, "加载中...", true);
        // Outcomes are checked in this order: a request error gives a network toast, and the
        // low-balance code offers charging. Code 6202 gives a cancel-only dialog, and success
        // shows the success dialog and updates the grid. Any other failure code gives a toast with
        // the code, and a null result gives an unknown-error toast. The specific codes are tested
        // before isSuccess, so they get their own dialogs.
        CarModel.get().buyThisCar(car.getCarId()).subscribe((serviceResult, throwable) -> {
            getDialogManager().dismissDialog();
            if (throwable != null) {
                Toast.makeText(this, "购买失败：网络异常！", Toast.LENGTH_SHORT).show();
            } else if (serviceResult != null && serviceResult.getCode() == BalanceNotEnoughExeption.CODE) {
                getDialogManager().showOkCancelDialog("余额不足，请充值", true,
                    new ChargeDialogListener(this));
            } else if (serviceResult != null && serviceResult.getCode() == 6202) {
                getDialogManager().showCancelDialog("该车辆已下架，无法购买！", true, null);
            } else if (serviceResult != null && serviceResult.isSuccess()) {
                getDialogManager().showBuyCarSucDialog("购买成功");
                if (carFragment != null && carFragment.getCarAdapter() != null) {
                    carFragment.getCarAdapter().updateCarStatus(car);
                }
            } else if (serviceResult != null && !serviceResult.isSuccess()) {
                Toast.makeText(this, "购买失败：错误码 " + serviceResult.getCode(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "购买失败：未知错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * CarShopFragment calls this with true when its tab becomes visible.
     */
    public void setCarMode(boolean carMode) {
        isCarMode = carMode;
    }


    public void showHeadwear(HeadWearInfo headwearInfo) {
        // Picks with no id, 0 or below, are ignored and leave the previous selection and price bar
        // in place.
        if (headwearInfo == null || headwearInfo.getHeadwearId() <= 0) {
            return;
        }
        this.selectedHeadwear = headwearInfo;
        NobleUtil.loadHeadWear(headwearInfo.getPic(), mBinding.ivHeadwear);
        // Status 1 shows the renew price with orange styling and white text and clears isBuying.
        // Any other status shows the normal price with yellow styling and sets isBuying.
        if (headwearInfo.getStatus() == 1) {
            mBinding.layoutPrice.setBackgroundResource(R.drawable.shape_stroke_ff723e_left_20dp);
            mBinding.tvBuy.setBackgroundResource(R.drawable.shape_ff723e_right_20dp);
            mBinding.tvPrice.setText(headwearInfo.getRenewPrice() + "金币/" + headwearInfo.getDays() + "天");
            mBinding.tvBuy.setTextColor(Color.WHITE);
            isBuying = false;
            mBinding.tvBuy.setText("续费");
        } else {
            mBinding.layoutPrice.setBackgroundResource(R.drawable.shape_stroke_feeb00_left_20dp);
            mBinding.tvBuy.setBackgroundResource(R.drawable.shape_ffcc00_right_20dp);
            mBinding.tvPrice.setText(headwearInfo.getPrice() + "金币/" + headwearInfo.getDays() + "天");
            mBinding.tvBuy.setTextColor(getResources().getColor(R.color.color_1A1A1A));
            isBuying = true;
            mBinding.tvBuy.setText("购买");
        }

    }

    public void showCarPrice(CarInfo car) {
        if (car == null || car.getCarId() <= 0) {
            return;
        }
        this.selectedCar = car;
        // Renewal needs both a positive remaining day count and status 3. A car with 5 days left
        // and status 3 shows the renew price; one with 0 days left shows the buy price.
        if (car.getRemainingDay() > 0 && car.getStatus() == 3) {
            mBinding.tvPrice.setText(car.getRenewPrice() + "金币/" + car.getDays() + "天");
            mBinding.layoutPrice.setBackgroundResource(R.drawable.shape_stroke_ff723e_left_20dp);
            mBinding.tvBuy.setBackgroundResource(R.drawable.shape_ff723e_right_20dp);
            mBinding.tvBuy.setTextColor(Color.WHITE);
            mBinding.tvBuy.setText("续费");
            isBuying = false;
        } else {
            mBinding.layoutPrice.setBackgroundResource(R.drawable.shape_stroke_feeb00_left_20dp);
            mBinding.tvBuy.setBackgroundResource(R.drawable.shape_ffcc00_right_20dp);
            mBinding.tvPrice.setText(car.getPrice() + "金币/" + car.getDays() + "天");
            mBinding.tvBuy.setTextColor(getResources().getColor(R.color.color_1A1A1A));
            mBinding.tvBuy.setText("购买");
            isBuying = true;
        }

    }

    /**
     * Opens the full preview for a car without changing selectedCar. Its buy button purchases
     * exactly this car with no confirm dialog.
     */
    public void showCarPanel(CarInfo carInfo) {
        if (carInfo == null || carInfo.getCarId() <= 0) {
            return;
        }

        mBinding.layoutCarPreview.setVisibility(View.VISIBLE);
        mBinding.tvCarName.setText(carInfo.getName());
        int remainingDays = carInfo.getRemainingDay();
        // Here zero remaining days still counts, so remainingDay 0 with status 3 shows the renew
        // price and renew style.
        if (remainingDays >= 0 && carInfo.getStatus() == 3) {
            mBinding.tvCarPrice.setText(getResources().getString(R.string.car_detail_price_days2, carInfo.getRenewPrice(), carInfo.getDays()));
        } else {
            mBinding.tvCarPrice.setText(getResources().getString(R.string.car_detail_price_days2, carInfo.getPrice(), carInfo.getDays()));
        }
        if (remainingDays >= 0 && carInfo.getStatus() == 3) {
            mBinding.tvCarBuy.setText("续费");
            mBinding.tvCarBuy.setTextColor(Color.WHITE);
            mBinding.tvCarBuy.setBackgroundResource(R.drawable.bg_car_item_renew);
            mBinding.tvCarCancel.setBackgroundResource(R.drawable.bg_car_item_renew_cancel);
        } else {
            mBinding.tvCarBuy.setText("购买");
            mBinding.tvCarBuy.setTextColor(Color.BLACK);
            mBinding.tvCarBuy.setBackgroundResource(R.drawable.bg_car_item_buy);
            mBinding.tvCarCancel.setBackgroundResource(R.drawable.bg_car_item_buy_cancel);
        }
        loadSvga(carInfo.getEffect());
        // Listeners are reassigned on each open, so they capture the car currently shown.
        mBinding.tvCarCancel.setOnClickListener(v -> hideCarPanel());
        mBinding.tvCarBuy.setOnClickListener(v -> {
            // Hides the panel and stops its animation before the purchase starts.
            hideCarPanel();
            buyCar(carInfo);
        });


    }

    /**
     * Parses the car's effect animation from a URL. A null or malformed URL throws
     * MalformedURLException, which is printed and leaves the panel without an animation.
     */
    private void loadSvga(String url) {
        try {
            URL svga = new URL(url);
            svgaPlayer.parse(svga, new DecorationStoreSvgaCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
