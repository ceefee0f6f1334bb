/*
 * Withdrawal record screen that hosts WithdrawBillsFragment in fl_container and adds a title-bar
 * action for picking a date. The picked day, set to 23:59:59, is posted on the default EventBus as
 * a DateInfoEvent with position 0. Subscribers of that event re-query up to that moment.
 */
package com.evdeza.star.ui.bills;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.base.TitleBar;
import com.evdeza.star.ui.bills.event.DateInfoEvent;
import com.evdeza.star.ui.bills.fragmemt.WithdrawBillsFragment;
import com.evladex.star.R;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现记录：承载 WithdrawBillsFragment，标题栏选日期后按该日期（当天结束为止）重新查询
 */
public class WithdrawBillsActivity extends BaseActivity {
    /**
     * Holds the last picked date and also seeds the picker, so the picker reopens on the previous
     * choice and starts at today.
     */
    private final Calendar selected = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_bills);
        initTitleBar(getString(R.string.withdraw_bills));
        if (mTitleBar != null) {
            mTitleBar.addAction(new TitleBar.TextAction(getString(R.string.bill_select_date)) {
                @Override
                public void performAction(View view) {
                    selectDate();
                }
            });
        }
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and a second replace would throw the restored one away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, new WithdrawBillsFragment()).commit();
        }
    }

    private void selectDate() {
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // Setting the end of the picked day makes the cutoff cover that whole day.
            selected.set(year, month, dayOfMonth, 23, 59, 59);
            EventBus.getDefault().post(new DateInfoEvent(0, selected.getTimeInMillis()));
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH)).show();
    }
}
