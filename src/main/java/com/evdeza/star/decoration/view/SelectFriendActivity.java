/*
 * Lets the user choose a recipient, from friend, following and fans tabs, for the store item
 * passed in through the intent. A caller passes the chosen uid and name to showSureDialog, which
 * builds a confirm message for the car or the headwear. On OK, its SendGiftListener calls sendHim,
 * which sends the gift through CarRepository and shows a success dialog.
 */
package com.evdeza.star.decoration.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.evdeza.star.adapter.TabPagerAdapter;
import com.evdeza.star.base.BaseBindingActivity;
import com.evdeza.star.shop.CarRepository;
import com.evdeza.star.home.fragment.AttentionFragment;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.ui.im.friend.FriendListFragment;
import com.evdeza.star.ui.relation.FansListFragment;
import com.evdeza.star.ui.widget.magicindicator.ViewPagerHelper;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.star.car.CarGarageTabAdapter;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evladex.star.R;
import com.evladex.star.databinding.TabPagerBaseBinding;

import java.util.ArrayList;
import java.util.List;

@ContentLayout(R.layout.activity_select_friend)
public class SelectFriendActivity extends BaseBindingActivity<TabPagerBaseBinding> implements CarGarageTabAdapter.OnItemSelectListener {

    /**
     * Pager titles, which must stay in the same order as the fragments from createFragments and
     * the TabInfo list in init.
     */
    private String[] stringArray = new String[]{"好友", "关注", "粉丝"};

    /**
     * Intent extras: the mode flag and the item to send. Either item may be null when the caller
     * had no selection.
     */
    boolean isCar;
    CarInfo selectedCar;
    HeadWearInfo selectedHeadwear;


    private List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(FriendListFragment.Companion.newInstances(true));
        list.add(AttentionFragment.newInstance(true));
        list.add(FansListFragment.newInstance(true));
        return list;
    }

    final void sendHim(String uid) {
        // The success dialog is shown only when the request emits a result, and the request is
        // tied to this activity's lifecycle.
        CarRepository.get().sendGift(isCar, selectedHeadwear, selectedCar, uid).compose(bindToLifecycle()).doOnSuccess(serviceResult -> {
            getDialogManager().showBuyCarSucDialog("赠送成功");
        }).subscribe();
    }

    @Override
    public void init() {
        isCar = getIntent().getBooleanExtra("isCar", false);
        selectedCar = (CarInfo) getIntent().getSerializableExtra("carInfo");
        selectedHeadwear = (HeadWearInfo) getIntent().getSerializableExtra("wearInfo");
        initTitleBar("选择好友");
        mBinding.titleBar.addAction(new SearchTitleAction(this));
        // A limit of 3 keeps all three tab fragments alive while switching.
        mBinding.viewPager.setOffscreenPageLimit(3);
        mBinding.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), createFragments(), stringArray));

        List<TabInfo> titleDataList = new ArrayList<>(2);
        titleDataList.add(new TabInfo(1, "好友"));
        titleDataList.add(new TabInfo(2, "关注"));
        titleDataList.add(new TabInfo(3, "粉丝"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        // The tab adapter starts at index 0 and reports taps to onItemSelect, which moves the
        // pager. ViewPagerHelper.bind keeps the indicator in step with swipes.
        CarGarageTabAdapter garageTabAdapter = new CarGarageTabAdapter(this, titleDataList, 0);
        garageTabAdapter.setListener(this);
        commonNavigator.setAdapter(garageTabAdapter);
        mBinding.magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mBinding.magicIndicator, mBinding.viewPager);

    }

    @Override
    public void onItemSelect(int index) {
        mBinding.viewPager.setCurrentItem(index);
    }


    public void showSureDialog(String uid, String name) {
        String content = "";
        // The car is described only in car mode with a car present; otherwise any headwear is
        // used. So isCar true with a null car but a headwear present still describes the headwear.
        // With neither item, no dialog opens.
        if (isCar && selectedCar != null) {
            content = "您将赠送给" + name + "“" + selectedCar.getName() + "”\n有效期" + selectedCar.getDays() + "天";
        } else if (selectedHeadwear != null) {
            content = "您将赠送给" + name + "“" + selectedHeadwear.getName() + "”\n有效期" + selectedHeadwear.getDays() + "天";

        } else {
            return;
        }
        SpannableString spannableString = new SpannableString(content);
        RelativeSizeSpan bigSpan = new RelativeSizeSpan(1.2f);
        ForegroundColorSpan thFor = new ForegroundColorSpan(Color.parseColor("#333333"));
        // The name starts at index 5 because the fixed prefix is five characters. For name "Bo",
        // the enlarged dark-grey span covers 5 to 7.
        spannableString.setSpan(bigSpan, 5, 5 + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(thFor, 5, 5 + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        getDialogManager().showOkCancelWithTitleDialog("购买提示", spannableString, "确定", "取消",
                new SendGiftListener(this, uid));
    }


    /**
     * Both items go in as Serializable extras, and init casts them back to CarInfo and
     * HeadWearInfo.
     */
    public static void start(Context context, boolean isCar, CarInfo car, HeadWearInfo headWearInfo) {
        Intent intent = new Intent(context, SelectFriendActivity.class);
        intent.putExtra("isCar", isCar);
        intent.putExtra("carInfo", car);
        intent.putExtra("wearInfo", headWearInfo);
        context.startActivity(intent);
    }
}
