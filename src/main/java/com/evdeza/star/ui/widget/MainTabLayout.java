/*
 * A horizontal bar of five tabs inflated from one layout: three plain MainTabs and two
 * MainRedPointTabs that can show counts. A click maps the tab's view id to a position and reports
 * it to the listener without changing any highlight. tabSelect() changes the highlight without
 * notifying, and select() does both. mLastPosition lets tabSelect skip a position that is already
 * shown.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evladex.star.R;

/**
 * 主页TAB
 */

public class MainTabLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Positions reported to the listener and accepted by tabSelect. onClick uses the literals 1
     * and 0, which equal HOME and RECOMMEND.
     */
    public final static int MAIN_TAB_POS_RECOMMEND = 0;
    public final static int MAIN_TAB_POS_HOME = 1;
    public final static int MAIN_TAB_POS_MSG = 2;
    public final static int MAIN_TAB_POS_RANKING = 3;
    public final static int MAIN_TAB_POS_ME = 4;


    private MainTab mRecommendTab;
    private MainTab mHomeTab;
    private MainTab mRankingTab;
    private MainRedPointTab mMsgTab;
    private MainRedPointTab mMeTab;
    /**
     * Starts at -1, which matches no tab, so the first tabSelect call applies whatever position it
     * gets.
     */
    private int mLastPosition = -1;
    private OnTabClickListener mOnTabClickListener;

    public MainTabLayout(Context context) {
        this(context, null);
    }

    public MainTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.main_tab_layout, this);
        mHomeTab = (MainTab) findViewById(R.id.main_home_tab);
        mRecommendTab = (MainTab) findViewById(R.id.main_recommend_tab);
        mMsgTab = (MainRedPointTab) findViewById(R.id.main_msg_tab);
        mMeTab = (MainRedPointTab) findViewById(R.id.main_me_tab);
        mRankingTab = (MainTab) findViewById(R.id.main_ranking_tab);
        // Only the two badge tabs get their labels in code; the three MainTabs keep the text their
        // own init set.
        mMsgTab.setText(R.string.main_msg);
        mMeTab.setText(R.string.main_me);
        mHomeTab.setOnClickListener(this);
        mRecommendTab.setOnClickListener(this);
        mMsgTab.setOnClickListener(this);
        mMeTab.setOnClickListener(this);
        mRankingTab.setOnClickListener(this);
    }

    private void onTabClick(int position) {
        // With no listener set, clicks are dropped.
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabClick(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_home_tab:
                onTabClick(1);
                break;
            case R.id.main_recommend_tab:
                onTabClick(0);
                break;
            case R.id.main_msg_tab:
                onTabClick(MAIN_TAB_POS_MSG);
                break;
            case R.id.main_me_tab:
                onTabClick(MAIN_TAB_POS_ME);
                break;
            case R.id.main_ranking_tab:
                onTabClick(MAIN_TAB_POS_RANKING);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    public void tabSelect(int position) {
        // Repeating the current position returns early. A tab is selected only when the position
        // equals its constant, so a value outside 0 to 4 deselects every tab and is still
        // remembered.
        if (mLastPosition == position) {
            return;
        }
        mRecommendTab.select(position == MAIN_TAB_POS_RECOMMEND);
        mHomeTab.select(position == MAIN_TAB_POS_HOME);
        mMsgTab.select(position == MAIN_TAB_POS_MSG);
        mMeTab.select(position == MAIN_TAB_POS_ME);
        mRankingTab.select(position == MAIN_TAB_POS_RANKING);
        mLastPosition = position;
    }

    /**
     * The listener is notified even when tabSelect returned early. Calling select(2) twice changes
     * nothing visually the second time but still reports 2 twice.
     */
    public void select(int position) {
        tabSelect(position);
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabClick(position);
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.mOnTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * A count of zero or less hides the badge.
     */
    public void setMsgNum(int number) {
        mMsgTab.setNumber(number);
    }

    public void setMeNum(int number) {
        mMeTab.setNumber(number);
    }
}
