/*
 * First-run guide: a ViewPager of guide pages whose page listener shows the enter button only on
 * the last page; that button leaves the guide for the main screen.
 */
package com.evdeza.star;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.common.widget.AppStartView;
import com.evladex.star.R;

public class UserGuideActivity extends BaseActivity {

    private ViewPager viewPager;

    private AppStartView appStartView = null;
    ImageView enterHomeButton;

    /**
     * The page listener reads getCount from this adapter to find the last page.
     */
    UserGuidePagerAdapter pagerAdapter;

    /**
     * Must run after setContentView in onCreate, since findViewById returns null before a layout
     * is set.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_page);

        // 跳转页面
        enterHomeButton = (ImageView) findViewById(R.id.enter_home);
        pagerAdapter = new UserGuidePagerAdapter(this);
        viewPager.setAdapter(new UserGuidePagerAdapter(this));

        viewPager.setOnPageChangeListener(new UserGuidePageChangeListener(this));
        // 进入主页面
        enterHomeButton.setOnClickListener(new UserGuideEnterClickListener(this));
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);


        initView();
    }
}
