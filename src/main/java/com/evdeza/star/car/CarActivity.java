/*
 * Screen with two pages, head wear and garage, switched by a tab indicator or by swiping. It also
 * has an overlay that shows a car's details, plays its SVGA preview and lets the user buy or renew
 * the car. The overlay is a ViewStub inflated lazily by showDetail or tryDrive. playSvga parses
 * the animation asynchronously, and SvgaLoadCallback draws it only if the overlay is still
 * visible. A garageNeedUpdate flag, read and cleared through getCarGarageNeedUpdate, also drives a
 * badge on the garage tab that TabPageListener hides when that page opens.
 */
package com.evdeza.star.car;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.decoration.view.MyHeadWearFragment;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.ui.widget.LoadingDialog;
import com.evdeza.star.ui.widget.magicindicator.MagicIndicator;
import com.evdeza.star.ui.widget.magicindicator.ViewPagerHelper;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.xchat_core.utils.net.BalanceNotEnoughExeption;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.car.CarModel;
import com.evdeza.xchat_core.car.CarPresenter;
import com.evdeza.xchat_core.car.ICarView;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.evladex.star.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 座驾
 */
@PresenterBinding(CarPresenter.class)
public class CarActivity extends BaseMvpActivity<ICarView, CarPresenter> implements ICarView, View.OnClickListener, CarGarageTabAdapter.OnItemSelectListener {
    /**
     * Page 0, the head wear list. It is package-visible so CarPagerAdapter can read it.
     */
    MyHeadWearFragment carListFragment;
    /**
     * Page 1. CarPagerAdapter reads it, and so does the buy flow after a successful purchase.
     */
    CarGarageFragment garageFragment;
    /**
     * Package-visible, like carDetailView and indicator, because SvgaLoadCallback and
     * TabPageListener use them. svgaImage and carDetailView stay null until inflateDetailView
     * runs.
     */
    SVGAImageView svgaImage;
    RelativeLayout carDetailView;
    MagicIndicator indicator;
    private ViewStub carDetailStub;
    private ImageView backButton;
    private TextView titleView;
    private TextView carNameView;
    private TextView carPriceView;
    private TextView buyButton;
    private TextView cancelButton;
    private ViewPager viewPager;
    private SVGAParser svgaLoader;
    /**
     * Starts true, so the first call to getCarGarageNeedUpdate returns true.
     */
    private boolean garageNeedUpdate = true;
    /**
     * Page to open first, taken from the "position" intent extra, with 0 as the default.
     */
    private int initialPosition;

    private void inflateDetailView() {
        // A ViewStub can be inflated only once, so later calls reuse the views found here.
        if (carDetailView == null) {
            carDetailView = (RelativeLayout) carDetailStub.inflate();
            // The overlay takes clicks itself, and onClick ignores its ID, so taps on its backdrop
            // do not reach the pages below.
            carDetailView.setOnClickListener(this);
            svgaImage = carDetailView.findViewById(R.id.svga_car_play);
            carNameView = carDetailView.findViewById(R.id.tv_car_name);
            carPriceView = carDetailView.findViewById(R.id.tv_car_price);
            buyButton = carDetailView.findViewById(R.id.tv_buy_now);
            cancelButton = carDetailView.findViewById(R.id.tv_buy_cancel);

            // showCarInfo later replaces this buy listener with the purchase handler.
            buyButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        viewPager = findViewById(R.id.viewpager);
        carDetailStub = findViewById(R.id.vs_car_detail);

        //indicator初始化
        indicator = findViewById(R.id.view_indicator);
        List<TabInfo> tabs = new ArrayList<>(2);
        tabs.add(new TabInfo(1, "头饰"));
        tabs.add(new TabInfo(2, "车库"));
        //设置indicator initial position
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        CarGarageTabAdapter adapter = new CarGarageTabAdapter(this, tabs, 0);
        adapter.setListener(this);
        navigator.setAdapter(adapter);
        indicator.setNavigator(navigator);

        // Links the indicator and the pager so swiping moves the tab highlight. Tab taps come back
        // through onItemSelect.
        ViewPagerHelper.bind(indicator, viewPager);
        backButton.setOnClickListener(this);

        // Both fragments must exist before setAdapter, because CarPagerAdapter reads these fields
        // when it creates pages.
        carListFragment = new MyHeadWearFragment();
        garageFragment = CarGarageFragment.newInstance(this);
        CarPagerAdapter pagerAdapter = new CarPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabPageListener(this));
        // Runs after the adapter is set, so the requested page exists.
        viewPager.setCurrentItem(initialPosition);
    }

    @Override
    public boolean getCarGarageNeedUpdate() {
        // Read-and-clear: returns the pending flag once and resets it, so a second call right
        // after returns false.
        boolean temp = garageNeedUpdate;
        garageNeedUpdate = false;
        return temp;
    }


    /**
     * 是否需要去刷新"车库页面数据
     */
    @Override
    public void setCarGarageNeedUpdate(boolean garageNeedUpdate) {
        this.garageNeedUpdate = garageNeedUpdate;
        // This only shows the badge. Passing false does not hide it; TabPageListener hides it when
        // page 1 opens.
        if (garageNeedUpdate) {
            indicator.findViewById(R.id.car_badge_garage).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean needSteepStateBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // A visible overlay is closed first, and the back press stops there. An overlay that is
        // inflated but hidden is still cleared before the activity closes.
        if (carDetailView != null && carDetailView.getVisibility() == View.VISIBLE) {
            svgaImage.clearAnimation();
            svgaImage.setImageDrawable(null);
            carDetailView.setVisibility(View.GONE);
            return;
        } else if (carDetailView != null && svgaImage != null) {
            svgaImage.clearAnimation();
            svgaImage.setImageDrawable(null);
            carDetailView.setVisibility(View.GONE);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Finishes the activity and also stops and hides any overlay.
            finish();
            hideDetail();
        } else if (v.getId() == R.id.tv_buy_cancel) {
            hideDetail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        svgaLoader = new SVGAParser(this);
        // Must be read before initViews, which opens this page.
        initialPosition = getIntent().getIntExtra("position", 0);
        initViews();
    }

    @Override
    public void onItemSelect(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void showDetail(CarInfo carInfo) {
        inflateDetailView();
        showCarInfo(carInfo);
    }

    @Override
    public void tryDrive(String svga) {
        // Unlike showDetail, this plays the preview without filling in the name, price or buttons.
        inflateDetailView();
        playSvga(svga);
    }

    private void showCarInfo(CarInfo carInfo) {
        // Null cars and car IDs of 0 or less are ignored, which leaves the overlay as it was.
        if (carInfo != null && carInfo.getCarId() > 0) {
            carDetailView.setVisibility(View.VISIBLE);
            carNameView.setText(carInfo.getName());
            //判断车辆是否属于续费状态
            int remainingDay = carInfo.getRemainingDay();
            // Renewal pricing applies when status is 3 and remainingDay is at least 0. For
            // example, remainingDay 0 uses the renew price, while -1 falls back to the normal
            // price.
            if (remainingDay >= 0 && carInfo.getStatus() == 3) {
                carPriceView.setText(getResources().getString(
                        R.string.car_detail_price_days2, carInfo.getRenewPrice(), carInfo.getDays())
                );
            } else {
                carPriceView.setText(getResources().getString(
                        R.string.car_detail_price_days2, carInfo.getPrice(), carInfo.getDays())
                );
            }

            // Uses the same condition as the price, so the button text, colours and backgrounds
            // match the price shown. The text set here is checked again after a purchase.
            if (remainingDay >= 0 && carInfo.getStatus() == 3) {
                buyButton.setText("续费");
                buyButton.setTextColor(Color.WHITE);
                buyButton.setBackgroundResource(R.drawable.bg_car_item_renew);
                cancelButton.setBackgroundResource(R.drawable.bg_car_item_renew_cancel);
            } else {
                buyButton.setText("购买");
                buyButton.setTextColor(Color.BLACK);
                buyButton.setBackgroundResource(R.drawable.bg_car_item_buy);
                cancelButton.setBackgroundResource(R.drawable.bg_car_item_buy_cancel);
            }
            playSvga(carInfo.getEffect());

            //车辆购买
            buyButton.setOnClickListener(v -> {
                // The overlay closes before the request starts, so the loading and result dialogs
                // appear over the pages.
                hideDetail();
                final LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                // The result arrives as a (data, throwable) pair. The branches are checked in
                // order: network error, balance code, code 6202, success, any other failure code,
                // then null data.
                CarModel.get().buyThisCar(carInfo.getCarId()).subscribe((data, throwable) -> {
                    dialog.dismiss();
                    if (throwable != null) {
                        Toast.makeText(this, "购买失败：网络异常！", Toast.LENGTH_SHORT).show();
                    } else if (data != null && data.getCode() == BalanceNotEnoughExeption.CODE) {
                        this.getDialogManager().showOkCancelDialog("余额不足，请充值", true, new ChargeDialogListener(this));
                    } else if (data != null && data.getCode() == 6202) {
                        this.getDialogManager().showCancelDialog("该车辆已下架，无法购买！", true, null);
                    } else if (data != null && data.isSuccess()) {
                        // Passes the car to the garage adapter's updateRenewal, but only when the
                        // garage page and its adapter exist.
                        if (garageFragment != null && garageFragment.getAdapter() != null) {
                            garageFragment.getAdapter().updateRenewal(carInfo);
                        }
                        // Only a first purchase, where the button reads 购买 rather than 续费, flags
                        // the garage for reload and shows its badge.
                        if (carListFragment != null && carListFragment.getAdapter() != null && buyButton.getText().equals("购买")) {
                            setCarGarageNeedUpdate(true);
                        }
                        this.getDialogManager().showOkCancelDialog("购买成功，是否立即驾驶？", true, new DriveConfirmListener(this, carInfo));
                    } else if (data != null && !data.isSuccess()) {
                        Toast.makeText(this, "购买失败：错误码 " + data.getCode(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "购买失败：未知错误", Toast.LENGTH_SHORT).show();
                    }

                });
            });
        }
    }

    private void playSvga(String svgaUrl) {
        try {
            // A null or malformed URL throws here and is only logged, so no animation plays and no
            // toast appears.
            URL url = new URL(svgaUrl);
            // Parsing runs asynchronously, and SvgaLoadCallback skips drawing if the overlay was
            // hidden in the meantime.
            svgaLoader.parse(url, new SvgaLoadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDetail() {
        // Does nothing before the overlay is inflated. svgaImage is set in that same step, so it
        // is non-null here.
        if (carDetailView != null) {
            // Stops the looping preview so it does not keep running while hidden.
            svgaImage.stopAnimation(true);
            svgaImage.setImageDrawable(null);
            carDetailView.setVisibility(View.GONE);
        }
    }

}
