/*
 * Combines a MainTab label with a count badge TextView, both inflated from one layout. Selection
 * and label text go straight to the inner MainTab, and setNumber only shows or hides the badge.
 */
package com.evdeza.star.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.star.R;

/**
 * 主页TAB
 */
public class MainRedPointTab extends RelativeLayout {

    private MainTab mMainTab;
    private TextView mTvNum;

    public MainRedPointTab(@NonNull Context context) {
        this(context, null);
    }

    public MainRedPointTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainRedPointTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this must come before the findViewById calls below, which look up the
        // inflated children. The shorter constructors chain here.
        inflate(context, R.layout.maint_tab_red_poin_layout, this);
        setGravity(Gravity.CENTER);
        mMainTab = (MainTab) findViewById(R.id.main_tab_msg);
        mTvNum = (TextView) findViewById(R.id.msg_number);
    }

    public void select(boolean selected) {
        mMainTab.select(selected);
    }

    @SuppressLint("SetTextI18n")
    public void setNumber(int number) {
        // Zero or a negative number hides the badge, and any positive count shows it. Only
        // visibility changes; the badge text is left as it is.
        if (number <= 0) {
            mTvNum.setVisibility(GONE);
        } else {
            mTvNum.setVisibility(VISIBLE);
        }
    }

    public void setText(@StringRes int resId) {
        mMainTab.setText(resId);
    }
}
