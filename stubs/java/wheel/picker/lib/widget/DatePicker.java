// Stand-in for wheel.picker.lib (a wheel picker library, not served): picks a year, month and day within a range
// (mode 0); the days follow the chosen month. The choice is reported as numbers without leading zeros.
package wheel.picker.lib.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends WheelPicker {

    public interface OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    private String yearLabel = "年";
    private String monthLabel = "月";
    private String dayLabel = "日";
    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private OnDatePickListener onDatePickListener;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity, int mode) {
        super(activity);
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
    }

    public void setLabel(String year, String month, String day) {
        this.yearLabel = year;
        this.monthLabel = month;
        this.dayLabel = day;
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.onDatePickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        yearWheel = makeWheel();
        monthWheel = makeWheel();
        dayWheel = makeWheel();
        selectedYear = Math.max(startYear, Math.min(endYear, selectedYear));
        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
        yearWheel.setValue(selectedYear);
        yearWheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateMonths());
        monthWheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
        updateMonths();
        monthWheel.setValue(Math.max(monthWheel.getMinValue(), Math.min(monthWheel.getMaxValue(), selectedMonth)));
        updateDays();
        dayWheel.setValue(Math.max(dayWheel.getMinValue(), Math.min(dayWheel.getMaxValue(), selectedDay)));
        add(row, yearWheel, yearLabel);
        add(row, monthWheel, monthLabel);
        add(row, dayWheel, dayLabel);
        return row;
    }

    private void add(LinearLayout row, NumberPicker wheel, String label) {
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(makeLabel(label), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateMonths() {
        int year = yearWheel.getValue();
        int keep = monthWheel.getMaxValue() == 0 ? selectedMonth : monthWheel.getValue();
        int min = year == startYear ? startMonth : 1;
        int max = year == endYear ? endMonth : 12;
        monthWheel.setMinValue(min);
        monthWheel.setMaxValue(max);
        monthWheel.setValue(Math.max(min, Math.min(max, keep)));
        monthWheel.setWrapSelectorWheel(cycleEnabled);
        updateDays();
    }

    private void updateDays() {
        int year = yearWheel.getValue();
        int month = monthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int keep = dayWheel.getMaxValue() == 0 ? selectedDay : dayWheel.getValue();
        int min = year == startYear && month == startMonth ? startDay : 1;
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endYear && month == endMonth) {
            max = Math.min(max, endDay);
        }
        dayWheel.setMinValue(min);
        dayWheel.setMaxValue(max);
        dayWheel.setValue(Math.max(min, Math.min(max, keep)));
        dayWheel.setWrapSelectorWheel(cycleEnabled);
    }

    @Override
    protected void onSubmit() {
        selectedYear = yearWheel.getValue();
        selectedMonth = monthWheel.getValue();
        selectedDay = dayWheel.getValue();
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(String.valueOf(selectedYear), String.valueOf(selectedMonth), String.valueOf(selectedDay));
        }
    }
}
