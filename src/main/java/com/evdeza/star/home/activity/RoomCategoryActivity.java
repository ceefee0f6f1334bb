/*
 * Shows room categories as swipeable tabs. An optional TabInfo passed through the intent selects
 * the starting tab. onCreate hands that tab to the presenter before building views. initiate then
 * reads the presenter's tab list, makes sure a "hot" tab comes first, and connects the navigator
 * adapter, pager adapter and indicator. Tab taps arrive through onItemSelect and move the pager.
 */
package com.evdeza.star.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.home.adapter.HomeTabNavigatorAdapter;
import com.evdeza.star.home.adapter.HomeTabPagerAdapter;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.ui.widget.magicindicator.MagicIndicator;
import com.evdeza.star.ui.widget.magicindicator.ViewPagerHelper;
import com.evdeza.star.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.home.presenter.RoomCategoryPresenter;
import com.evdeza.xchat_core.home.view.IRoomCategoryView;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evladex.star.R;

import java.util.List;

@PresenterBinding(RoomCategoryPresenter.class)
public class RoomCategoryActivity extends BaseMvpActivity<IRoomCategoryView, RoomCategoryPresenter>
        implements IRoomCategoryView, HomeTabNavigatorAdapter.OnTabSelectListener, View.OnClickListener {

    private static final String TAG = "RoomCategoryActivity";
    private ViewPager viewPager;
    private ImageView closeButton;
    private MagicIndicator indicator;

    public static void start(Context context, TabInfo tabInfo) {
        Intent intent = new Intent(context, RoomCategoryActivity.class);

        // Without a tab no extras are added, and the activity opens on its first page.
        if (tabInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_OBJ", tabInfo);
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

    public void initiate() {
        List<TabInfo> roomCategoryList = getMvpPresenter().getTabInfoList();
        String hot = BasicConfig.INSTANCE.getAppContext().getString(R.string.hot);
        // A hot tab with id -1 is put first unless the first entry already carries that name; an
        // empty list gets no hot tab. For example [Music, Chat] becomes [Hot, Music, Chat].
        if (roomCategoryList.size() > 0 && !roomCategoryList.get(0).getName().equals(hot)) {
            roomCategoryList.add(0, new TabInfo(-1, hot));
        }

        CommonNavigator commonNavigator = new CommonNavigator(RoomCategoryActivity.this);
        // The navigator adapter and the pager adapter get the same list, so tab index i matches
        // page i.
        HomeTabNavigatorAdapter navigatorAdapter = new HomeTabNavigatorAdapter(RoomCategoryActivity.this, roomCategoryList, UIUtil.dip2px(this, 4));
        navigatorAdapter.setOnTabSelectListener(this);
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);

        viewPager.setAdapter(new HomeTabPagerAdapter(
                getSupportFragmentManager(),
                roomCategoryList));

        // Binding keeps the indicator in step with swipes on the pager.
        ViewPagerHelper.bind(indicator, viewPager);

        // Only when a tab was passed in, the indicator and pager both jump to the presenter's
        // current item, so they start on the same page.
        if (getMvpPresenter().getTabInfo() != null) {
            //加载当前房间
            indicator.onPageSelected(getMvpPresenter().getCurrentItem());
            viewPager.setCurrentItem(getMvpPresenter().getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbsNimLog.e(TAG, "onCreate~~~~");
        TabInfo tabInfo = getIntent().getParcelableExtra("KEY_OBJ");
        if (tabInfo != null) {
            // This must run before initiate, which reads getTabInfo to pick the starting page.
            getMvpPresenter().setTabInfo(tabInfo);
        }
        setContentView(R.layout.activity_room_category);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        indicator = findViewById(R.id.main_indicator);
        viewPager = findViewById(R.id.main_viewpager);
        // Called after the view lookups because initiate uses indicator and viewPager.
        initiate();
    }

    @Override
    public void onItemSelect(int index) {
        // A tab tap moves the pager, and the binding then updates the indicator.
        viewPager.setCurrentItem(index);
    }
}
