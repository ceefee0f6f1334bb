/*
 * Shows a three-tab screen for searching users, where each tab is a SearchFriendFragment built
 * with the same selected decoration and hall-room flag read from the launching intent. The tab
 * strip and the ViewPager are kept in step in two ways: a tab tap comes back through onItemSelect
 * and moves the pager, and ViewPagerHelper couples the indicator with the pager. The page-change
 * listener is created in the constructor and attached once the pager has its adapter. hideIME
 * forwards a keyboard-hide request to whichever fragments exist.
 */
package com.evdeza.star.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.bindadapter.FragmentListAdapter;
import com.evdeza.star.market.adapter.TabNavigatorAdapter;
import com.evdeza.star.market.fragment.SearchFriendFragment;
import com.evdeza.star.ui.widget.magicindicator.MagicIndicator;
import com.evdeza.star.ui.widget.magicindicator.ViewPagerHelper;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener,
                                                                TabNavigatorAdapter.OnTabSelectListener {

    private TabNavigatorAdapter tabAdapter;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private SearchFriendFragment attentionFragment;
    private SearchFriendFragment fanFragment;
    private SearchFriendFragment allUserFragment;

    // 已选择的装饰
    private Decoration decoration;
    private boolean inHallRoom = false;

    /**
     * The extra keys written here must match the ones onCreate reads, or the screen opens with a
     * null decoration and inHallRoom false.
     */
    public static void start(Context context, Decoration decoration, boolean inHallRoom) {
        Intent starter = new Intent(context, SearchFriendActivity.class);
        starter.putExtra("selectedDecoration", decoration);
        starter.putExtra("is_in_hall_room_bundle_key", inHallRoom);
        context.startActivity(starter);
    }

    public SearchFriendActivity() {
        // Runs before onCreate, so the listener already exists when initData attaches it to the
        // pager.
        pageChangeListener = new PageChangeHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        // A missing extra leaves decoration null, and that null is passed unchanged to all three
        // fragments.
        decoration = (Decoration) getIntent().getSerializableExtra("selectedDecoration");
        inHallRoom = getIntent().getBooleanExtra("is_in_hall_room_bundle_key", false);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        magicIndicator = (MagicIndicator) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initData() {
        // The order fragments are added in sets the pager positions, and it must match the tab
        // order in initMagicIndicator. For example, tab 0 (attention) has to land on
        // attentionFragment at pager index 0.
        List<Fragment> fragments = new ArrayList<>(3);
        attentionFragment = SearchFriendFragment.newInstance(1, decoration, inHallRoom);
        fanFragment = SearchFriendFragment.newInstance(0, decoration, inHallRoom);
        allUserFragment = SearchFriendFragment.newInstance(2, decoration, inHallRoom);
        fragments.add(attentionFragment);
        fragments.add(fanFragment);
        fragments.add(allUserFragment);
        initMagicIndicator();
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initMagicIndicator() {
        List<TabInfo> tabInfoList = new ArrayList<>();
        tabInfoList.add(new TabInfo(101, getString(R.string.main_attention)));
        tabInfoList.add(new TabInfo(100, getString(R.string.fan)));
        tabInfoList.add(new TabInfo(102, getString(R.string.all_user)));

        // Color.parseColor throws IllegalArgumentException for a malformed colour string, so these
        // hex literals must stay valid.
        tabAdapter = new TabNavigatorAdapter(this, tabInfoList, 0, 14.0F, Color.parseColor("#999999"), Color.parseColor("#232323"), Color.parseColor("#0CD4FF"));
        tabAdapter.setTabSelectListener(this);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE places dividers only between titles, not before the first or after
        // the last.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemSelect(int position) {
        // The tab position is used directly as the pager index, which relies on both lists sharing
        // the same order and length of three.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void hideIME() {
        // The null checks cover calls made before initData has created the fragments.
        if (attentionFragment != null) {
            attentionFragment.hideKeyboard();
        }
        if (fanFragment != null) {
            fanFragment.hideKeyboard();
        }
        if (allUserFragment != null) {
            allUserFragment.hideKeyboard();
        }
    }
}
