/*
 * Transparent overlay activity that shows two pages in a ViewPager: the recent contacts page at
 * index 0 and the hall chat room page at index 1. Tab labels and pager swipes both pass through
 * selectTab, which keeps the current page, label scaling and indicator fading in step. While the
 * activity is alive it is attached to the audio observable, so recording start and stop turn the
 * local RTC audio off and back on. Tapping the close icon or the area outside the content finishes
 * it with a custom close animation.
 */
package com.evdeza.star.hall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.audionotice.AudioObservable;
import com.netease.nim.uikit.audionotice.AudioObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.bindadapter.FragmentListAdapter;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.utils.ScreenUtils;
import com.evdeza.xchat_core.hall.presenter.HallAndMsgPresenter;
import com.evdeza.xchat_core.hall.view.HallAndMsgView;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(HallAndMsgPresenter.class)
public class HallAndMsgActivity extends BaseMvpActivity<HallAndMsgView, HallAndMsgPresenter>
        implements HallAndMsgView, View.OnClickListener, AudioObserver {


    /**
     * Page order here is the pager order: index 0 is the recent list and index 1 is the hall chat.
     * It is cleared and set to null in onDestroy.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private ImageView ivClose;
    private TextView  msgIndicator, hallIndicator, tvMsg, tvHall;

    private ViewPager view_pager;
    private LinearLayout llHallOutside, llShowHeightContent;

    /**
     * Moves the pager without smooth scrolling, then animates over 200 ms. The chosen label grows
     * to 1.5x at full opacity, the other returns to 1x at 0.75 alpha, and only the matching
     * indicator stays visible. Any index other than 0 or 1 moves the pager but leaves the labels
     * as they are.
     */
    final void selectTab(int index) {
        view_pager.setCurrentItem(index, false);

        if (index == 0) {
            tvMsg.animate().scaleX(1.5f).scaleY(1.5f).alpha(1.0f).setDuration(200).start();
            tvHall.animate().scaleX(1.0f).scaleY(1.0f).alpha(0.75f).setDuration(200).start();
            msgIndicator.animate().alpha(1.0f).setDuration(200).start();
            hallIndicator.animate().alpha(0.0f).setDuration(200).start();
        } else if (index == 1) {
            tvHall.animate().scaleX(1.5f).scaleY(1.5f).alpha(1.0f).setDuration(200).start();
            tvMsg.animate().scaleX(1.0f).scaleY(1.0f).alpha(0.75f).setDuration(200).start();
            hallIndicator.animate().alpha(1.0f).setDuration(200).start();
            msgIndicator.animate().alpha(0.0f).setDuration(200).start();
        }
    }

    private void initView() {
        tvMsg = findViewById(R.id.tv_msg);
        tvHall = findViewById(R.id.tv_hall);
        msgIndicator = findViewById(R.id.msg_indicator);
        hallIndicator = findViewById(R.id.hall_indicator);
        ivClose = findViewById(R.id.iv_close);
        llHallOutside = findViewById(R.id.ll_hall_outside);
        view_pager = findViewById(R.id.hall_msg_viewpager);
        llShowHeightContent = findViewById(R.id.ll_show_height_content);
        tvMsg.setOnClickListener(this);
        tvHall.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        llHallOutside.setOnClickListener(this);

        // The params are changed in place before the first layout pass, so the content panel takes
        // 66% of the screen height. On a 1920 px screen that is 1267 px.
        ViewGroup.LayoutParams layoutParams= llShowHeightContent.getLayoutParams();
        layoutParams.height  = (int) (ScreenUtils.getScreenHeight()*0.66);

        fragments.add(HallRecentFragment.newInstance());
        fragments.add(HallMsgFragment.newInstance());

        view_pager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        // A limit of 2 keeps both pages alive, so switching tabs never recreates the chat room or
        // the recent list.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setCurrentItem(0);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes call selectTab so the labels follow them. Calling setCurrentItem again
                // for the page already selected leaves the pager where it is.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener only fires on changes, so this call sets the initial label state for page
        // 0.
        selectTab(0);
    }

    @Override
    protected int setBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void finish() {
        super.finish();
        // The zero enter animation pairs with the open animation in start2, so only this activity
        // animates out.
        overridePendingTransition(0, R.anim.seedbean_activity_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_msg:
                selectTab(0);
                break;
            case R.id.tv_hall:
                selectTab(1);
                break;
            case R.id.iv_close:
                finish();
                break;
            // The outer container takes clicks that miss the content, so tapping the dimmed area
            // closes the overlay.
            case R.id.ll_hall_outside:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaching before the layout is set ensures recording callbacks reach this activity for
        // its whole lifetime. It is matched by detach in onDestroy.
        AudioObservable.getInstance().attach(this);
        setContentView(R.layout.activity_hall_and_msg);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioObservable.getInstance().detach(this);
        for (Fragment fragment : fragments) {
        }
        fragments.clear();
        fragments = null;
    }

    @Override
    public void refreshTabHallSendMsg(ChatRoomMessage chatRoomMessage) {

    }

    @Override
    public void startRecord() {
        // Local RTC audio is muted while a voice recording runs and restored by stopRecord. The
        // two calls are expected to come in pairs.
        RtcEngineManager.get().setLocalAudio(false);
    }

    @Override
    public void stopRecord() {
        RtcEngineManager.get().setLocalAudio(true);
    }

    /**
     * A null activity is ignored. The open animation is applied to the caller together with a zero
     * exit animation.
     */
    public static void start2(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent();
        intent.setClass(activity, HallAndMsgActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.seedbean_activity_open, 0);
    }
}
