/*
 * Bottom dialog with one wheel of PK durations, from 30 minutes to 24 hours. onCreate sets the
 * layout and window, then initViews wires the confirm button and the wheel and calls fillTimes to
 * add the items. Confirm reads the item at selectedIndex and passes its length in milliseconds to
 * TimeSelectListener before closing.
 */
package com.evdeza.star.avroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.qqtheme.framework.entity.WheelItem;
import cn.qqtheme.framework.widget.WheelView;

import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * pk设置时间选择框
 */
public class PkSelectTimeDialog extends Dialog {


    private Context context;

    public PkSelectTimeDialog(Context context) {
        this(context, R.style.PapaBottomSheetDialog);

    }

    public PkSelectTimeDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pk_select_time);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width, anchored to the bottom of the screen; a touch outside closes it.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        // Must follow setContentView, because initViews looks up the wheel and the button in that
        // layout.
        initViews();

    }

    private WheelView wheelView;
    private TextView confirmButton;
    /**
     * Starts at 0, so confirming without scrolling sends 30 minutes, which is 1,800,000 ms.
     */
    int selectedIndex = 0;
    private TimeSelectListener timeListener;
    List<ContinueTimeBean> timeItems = new ArrayList<>();

    private void initViews() {

        wheelView = (WheelView) findViewById(R.id.wheel_view);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);

        // Sends only when a listener is set, and selectedIndex must lie within timeItems; the
        // dialog closes either way.
        confirmButton.setOnClickListener(view -> {
            if (timeListener != null) {
                timeListener.onTimeSelected(timeItems.get(selectedIndex).milliseconds);
            }
            dismiss();
        });

        wheelView.setSelectedIndex(0);
        wheelView.setDividerConfig(null);
        wheelView.setCycleDisable(true);
        wheelView.setTextSize(20);
        wheelView.setUseWeight(true);
        wheelView.setTextPadding(12);
        wheelView.setVisibleItemCount(9);

        wheelView.setTypeface(Typeface.DEFAULT_BOLD);
        wheelView.setTextColor(Color.parseColor("#dddddd"), Color.parseColor("#333333"));
        wheelView.setOnItemSelectListener(new PkTimeSelectListener(this));

        fillTimes();
    }

    private void fillTimes() {

        // List order is wheel order, so index 1 is 60 minutes. Durations are int products widened
        // to long; the largest, 1440 * 60 * 1000 = 86,400,000, fits in an int.
        timeItems.add(new ContinueTimeBean("30分钟", 30 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("60分钟", 60 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("2小时", 120 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("4小时", 240 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("6小时", 360 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("8小时", 480 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("10小时", 600 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("12小时", 720 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("14小时", 840 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("16小时", 960 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("18小时", 1080 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("20小时", 1200 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("22小时", 1320 * 60 * 1000));
        timeItems.add(new ContinueTimeBean("24小时", 1440 * 60 * 1000));

        wheelView.setItems(timeItems);
    }

    public interface TimeSelectListener {
        void onTimeSelected(long milliseconds);
    }

    public void setOnTimeSelectListener(TimeSelectListener listener) {
        this.timeListener = listener;
    }

    /**
     * Wheel entry: getName gives the label shown, and milliseconds is the duration sent on
     * confirm.
     */
    public class ContinueTimeBean implements WheelItem {
        public long milliseconds;
        public String showTimeStr;

        public ContinueTimeBean(String showTimeStr, long milliseconds) {
            this.milliseconds = milliseconds;
            this.showTimeStr = showTimeStr;
        }

        @Override
        public String getName() {
            return showTimeStr;
        }
    }

}
