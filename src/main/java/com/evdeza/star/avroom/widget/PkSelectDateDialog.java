/*
 * Bottom dialog with three wheels (today or tomorrow, hour, minute) for choosing a PK start time.
 * onCreate sets the content view and window; initViews then configures the wheels, wires their
 * select listeners and the confirm button, and calls initWheelItems to fill them and preselect the
 * current hour and minute. The choices live in dayIndex, selectedHour and selectedMinute. On
 * confirm, computeSelectedTime turns them into epoch milliseconds and a formatted string for
 * DateSelectListener.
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

import com.evdeza.star.utils.ConstellationUtils;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * PK设置日期选择框
 */
public class PkSelectDateDialog extends Dialog {

    private Context context;
    public PkSelectDateDialog(Context context) {
        this(context, R.style.PapaBottomSheetDialog);

    }

    public PkSelectDateDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pk_select_date);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Full width, anchored to the bottom of the screen; a touch outside closes it.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        // Must follow setContentView, because initViews looks the wheels up in that layout.
        initViews();

    }

    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView confirmButton;
    /**
     * Current choices, starting at today 0:00; initWheelItems moves the hour and minute to the
     * device's current time.
     */
    int dayIndex = 0;
    int selectedHour = 0;
    int selectedMinute = 0;
    private DateSelectListener dateListener;
    private List<ContinueDateBean> dayItems = new ArrayList<>(2);
    private List<ContinueDateBean> hourItems = new ArrayList<>(24);
    private List<ContinueDateBean> minuteItems = new ArrayList<>(60);
    private long selectedMillis = 0;
    private String selectedTimeStr = "";

    private void initWheelItems() {
        // Each item's position equals its wheel index, so hour index 5 means 5 o'clock.
        dayItems.add(new ContinueDateBean("今天", 0));
        dayItems.add(new ContinueDateBean("明天", 1));
        dayWheel.setItems(dayItems);
        for (int i = 0; i < 24; i++) {
            hourItems.add(new ContinueDateBean(i + "点", i));
        }
        hourWheel.setItems(hourItems);

        for (int i = 0; i < 60; i++) {
            // Minutes below 10 get a leading zero, e.g. 05分.
            if(i < 10){
                minuteItems.add(new ContinueDateBean("0" + i + "分", i));
            }else {
                minuteItems.add(new ContinueDateBean(i + "分", i));
            }
        }
        minuteWheel.setItems(minuteItems);

        Calendar instance = Calendar.getInstance();
        int currentHour = instance.get(Calendar.HOUR_OF_DAY);
        int currentMinute = instance.get(Calendar.MINUTE);
        // Selecting by index works because index equals the hour or minute value. The fields are
        // set here as well, so confirming without scrolling uses the current time.
        hourWheel.setSelectedIndex(currentHour);
        minuteWheel.setSelectedIndex(currentMinute);
        selectedHour = currentHour;
        selectedMinute = currentMinute;
    }

    private void initViews() {
        dayWheel = (WheelView) findViewById(R.id.wheel_day);
        hourWheel = (WheelView) findViewById(R.id.wheel_hour);
        minuteWheel = (WheelView) findViewById(R.id.wheel_minute);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);


        dayWheel.setSelectedIndex(0);
        dayWheel.setDividerConfig(null);
        dayWheel.setCycleDisable(true);
        dayWheel.setTextSize(20);
        dayWheel.setUseWeight(true);
        dayWheel.setTextPadding(12);
        dayWheel.setVisibleItemCount(9);

        dayWheel.setTypeface(Typeface.DEFAULT_BOLD);
        dayWheel.setTextColor(Color.parseColor("#dddddd"), Color.parseColor("#333333"));
        dayWheel.setOnItemSelectListener(new PkSelectDateYearListener(this));

        hourWheel.setDividerConfig(null);
        hourWheel.setCycleDisable(true);
        hourWheel.setTextSize(20);
        hourWheel.setUseWeight(true);
        hourWheel.setTextPadding(12);
        hourWheel.setVisibleItemCount(9);

        hourWheel.setTypeface(Typeface.DEFAULT_BOLD);
        hourWheel.setTextColor(Color.parseColor("#dddddd"), Color.parseColor("#333333"));
        hourWheel.setOnItemSelectListener(new PkSelectDateMonthListener(this));

        minuteWheel.setDividerConfig(null);
        minuteWheel.setCycleDisable(true);
        minuteWheel.setTextSize(20);
        minuteWheel.setUseWeight(true);
        minuteWheel.setTextPadding(12);
        minuteWheel.setVisibleItemCount(9);

        minuteWheel.setTypeface(Typeface.DEFAULT_BOLD);
        minuteWheel.setTextColor(Color.parseColor("#dddddd"), Color.parseColor("#333333"));
        minuteWheel.setOnItemSelectListener(new PkDateSelectListener(this));

        // Computes and reports only when a listener is set; the dialog closes either way.
        confirmButton.setOnClickListener(view -> {
            if (dateListener != null) {
                computeSelectedTime();
                dateListener.onDateSelected(selectedMillis, selectedTimeStr);
            }
            dismiss();
        });
        // Fills the wheels only after they are configured above.
        initWheelItems();
    }


    private void computeSelectedTime() {
        //本地时区当天零点的毫秒值
        long currentMillis = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 86400000 * 86400000
                - TimeZone.getDefault().getRawOffset();
        // Example: tomorrow at 9:30 adds 86,400,000 + 32,400,000 + 1,800,000 ms to that midnight.
        // These are int products; the largest, 23 hours, is 82,800,000, which fits.
        selectedMillis = currentMillis + dayIndex * 24 * 60 * 60 * 1000 + selectedHour *
                60 * 60 * 1000 + selectedMinute * 60 * 1000;
        selectedTimeStr = ConstellationUtils.formatTime(selectedMillis);
    }

    public interface DateSelectListener {
        void onDateSelected(long milliseconds, String timeStr);
    }

    public void setOnDateSelectListener(DateSelectListener dateListener) {
        this.dateListener = dateListener;
    }

    /**
     * Wheel entry: getName supplies the label the WheelView shows, and position holds the value it
     * stands for.
     */
    public class ContinueDateBean implements WheelItem {
        //选项对应的序号
        public int position;
        //显示的字符串
        public String showTimeStr;

        public ContinueDateBean(String showTimeStr, int position) {
            this.position = position;
            this.showTimeStr = showTimeStr;
        }

        @Override
        public String getName() {
            return showTimeStr;
        }
    }

}
