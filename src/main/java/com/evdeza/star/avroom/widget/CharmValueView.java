/*
 * A header panel for switching a charm-value feature: the button's text and colours show whether
 * it is open, and while open a timer counts from a start time. setCharmOpen switches the state and
 * announces it on EventBus. setData restores the panel from a CharmValueBean and resumes the timer
 * at the elapsed seconds. Clicks reach only the enable button, through the overridden
 * setOnClickListener.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.star.utils.CountDownTimer2;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evladex.star.R;

import org.greenrobot.eventbus.EventBus;

public class CharmValueView extends LinearLayout {
    TextView timerText;
    public TextView enableButton;
    private TextView explainText;
    private Context context;
    private CountDownTimer2 countdown;


    public CharmValueView(Context context) {
        this(context, null);
    }

    public CharmValueView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here, so setup runs exactly once.
     */
    public CharmValueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_charm_value_head_view, this);
        timerText = (TextView) view.findViewById(R.id.tv_timer);
        enableButton = (TextView) view.findViewById(R.id.btn_enable);
        explainText = (TextView) view.findViewById(R.id.tv_explain);
    }

    /**
     * Opening restarts the timer from zero; both branches post an AppEventBusBean with the same
     * tag and the new state.
     */
    public void setCharmOpen(boolean open) {
        if (open) {
            enableButton.setText("点击关闭");
            enableButton.setBackgroundResource(R.drawable.shape_blue_corner_30);
            enableButton.setTextColor(0xFFFFFFFF);
            startCountdown(0);
            EventBus.getDefault().post(new AppEventBusBean("tag_open_charm_value_state_bus_key", true));
        } else {
            enableButton.setText("点击开启");
            enableButton.setBackgroundResource(R.drawable.shape_grey_corner_30);
            enableButton.setTextColor(0xFF333333);
            stopCountdown();
            EventBus.getDefault().post(new AppEventBusBean("tag_open_charm_value_state_bus_key", false));
        }
    }

    /**
     * The old timer is stopped first, so at most one timer ever updates the label.
     */
    public void startCountdown(long startTime) {
        stopCountdown();
        countdown = new CountDownTimer2(startTime);
        countdown.start();
        countdown.setCallback(new CharmTimeCallback(this));
    }

    public void stopCountdown() {
        if (countdown != null) {
            countdown.stop();
            countdown = null;
        }
    }

    /**
     * Unlike setCharmOpen, this posts no event, and a closed result leaves any running timer
     * alone.
     */
    public void setData(CharmValueBean result) {
        if (result.isOpen()) {
            enableButton.setText("点击关闭");
            enableButton.setBackgroundResource(R.drawable.shape_blue_corner_30);
            enableButton.setTextColor(0xFFFFFFFF);
        } else {
            enableButton.setText("点击开启");
            enableButton.setBackgroundResource(R.drawable.shape_grey_corner_30);
            enableButton.setTextColor(0xFF333333);
        }
        // An empty describe keeps the current explanation text.
        if (!TextUtils.isEmpty(result.describe)) {
            explainText.setText(result.describe);
        }
        if (result.createAt > 0 && result.isOpen()) {
            // createAt is subtracted from the current time in seconds; with now at 5000 s and
            // createAt 4900, the timer resumes at 100.
            startCountdown(System.currentTimeMillis() / 1000 - result.createAt);
        }
    }

    /**
     * The listener goes to the enable button only, and null is ignored, so a listener cannot be
     * cleared this way.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        if (listener != null) {
            enableButton.setOnClickListener(listener);
        }
    }


}
